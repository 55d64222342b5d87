/*
 * Boots the app as the manifest declares it, binds the account service and starts the first
 * launcher activity. It then lays out the window at 1024 by 600, prints the visible view tree with
 * ids and texts, and saves a PNG of the screen. The mdpi landscape qualifier makes one dp one
 * pixel, which matches the exact measure specs. Native graphics mode is needed to draw into a real
 * bitmap.
 */
package com.quamedex.tpms;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: Robolectric creates the Application that the manifest names, then the launcher
 * activity. Prints what was started and what the screen shows, and
 * writes target/screenshots/start.png. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppStartTest {

    @Test
    public void startsApplicationAndLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TPMSApplication);
        // The Application must have published itself as the static app context while it was being
        // created.
        assertSame(app, TPMSApplication.getAppContext());
        System.out.println("started " + app.getClass().getName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The account SDK binds the app's own account service, as on a device.
        Fixtures.bindAccountService(cn.mellator.user.util.RegionUtils.isOverseas(app));
        // Takes the first resolved launcher activity; if none is declared, get(0) throws and the
        // test fails.
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        System.out.println("started " + cls.getName());
        View root = activity.getWindow().getDecorView();
        // Layout is forced at the exact screen size, so the dump and the bitmap both cover the
        // full 1024 by 600 screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1024, 600);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; compress returns false if
            // writing fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen written to " + png.getPath());
    }

    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // Ids with no resource entry, such as ones generated at runtime, make the lookup
            // throw, so the numeric id is printed instead.
            return String.valueOf(view.getId());
        }
    }
}
