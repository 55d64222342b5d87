package com.quamedex.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quamedex.tpms.activity.CatchExceptionDialogActivity;
import com.quamedex.tpms.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashCaptureTest.CrashHandlingApplication.class)
public class CrashCaptureTest {
    private static Thread.UncaughtExceptionHandler previous;

    /** The app installs its crash handlers as it starts; only Bugly, which reports to its own servers, is left out. */
    public static class CrashHandlingApplication extends TestTPMSApplication {
        @Override
        protected void installCrashHandlers() {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            CrashReporterKt.installHandlers(this);
        }
    }

    /** The app's handler restarts the process: the tests after this one keep the handler they had. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void thirdCrashWithinTenSecondsWritesTheReportAndOpensTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The guard's nested Looper.loop() never returns on Robolectric's main looper: its message
        // (posted at the front) is taken back.
        Message guard = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        guard.getTarget().removeCallbacks(guard.getCallback());
        // Each of the two earlier crashes restarted the process: the record is what they left.
        FileUtils.writeString(new File(app.getCacheDir(), "ExceptionRecord.txt").getPath(),
                "time:" + SystemClock.elapsedRealtime() + ",count:2", false);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("sensor frame broken");
        });
        crashing.start();
        crashing.join();

        String report = new String(Files.readAllBytes(new File(app.getFilesDir(), "errLog/error.txt").toPath()));
        assertTrue(report, report.contains("IllegalStateException: sensor frame broken"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CatchExceptionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        CatchExceptionDialogActivity activity =
                Robolectric.buildActivity(CatchExceptionDialogActivity.class, dialog).setup().get();
        assertEquals("sensor frame broken", ((TextView) activity.findViewById(R.id.tv_exception)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_error_info)).getText().toString()
                .contains("at com.quamedex.tpms.CrashCaptureTest"));
        // Sized as a device sizes the dialog's window on a 1024x600 screen, the message and the trace show within it.
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1024, window.width == MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(600, window.height == MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        for (int id : new int[]{R.id.tv_exception, R.id.tv_error_info}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= 600);
        }
    }
}
