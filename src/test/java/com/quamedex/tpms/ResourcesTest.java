/*
 * Inflates the app's layouts through their binding classes under the app theme and checks that the
 * binding fields the code relies on are filled. This covers a page included in the pager and a
 * merge layout attached to a given parent. A second test compares resource ids and styleable
 * indexes that other code holds as plain numbers against the generated R values. A renamed,
 * removed or reordered resource then fails an assertion here.
 */
package com.quamedex.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quamedex.bases.ad.AdResources;
import com.quamedex.bases.upgrade.impl.universal.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.binding.ActivityCommonContainerBinding;
import app.ui.binding.DebugToolsBinding;
import app.ui.binding.PopupTireMatchBinding;
import app.ui.binding.VehicleSelectorDialogBinding;
import app.ui.binding.VehicleWheelOrvBinding;

/**
 * The layouts carry the views their binding classes require, and the ids the code holds as
 * numbers name the resources it means.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void bindingsFindTheirViews() {
        // Inflating through a context themed with AppTheme lets theme-referenced attributes in the
        // layouts resolve as they would inside an activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);

        assertNotNull(ActivityCommonContainerBinding.inflate(inflater).fragmentContainer);
        assertNotNull(PopupTireMatchBinding.inflate(inflater).loadView);
        assertNotNull(VehicleSelectorDialogBinding.inflate(inflater).vehicles);
        // pages included into the pager keep their own binding
        assertNotNull(DebugToolsBinding.inflate(inflater).bleParserPage.etBleRawFrame);

        // a <merge> layout binds against the parent it was inflated into
        ConstraintLayout parent = new ConstraintLayout(context);
        // Passing the parent attaches the merged children to it, so the binding has no root of its
        // own and reports that parent.
        VehicleWheelOrvBinding wheels = VehicleWheelOrvBinding.inflate(inflater, parent);
        assertSame(parent, wheels.getRoot());
        assertNotNull(wheels.leftRearOutsideTireImg);
    }

    @Test
    public void numericIdsNameTheirResources() {
        // The application's resources are the packaged tables, so each id is checked against what
        // the app will really load.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws Resources.NotFoundException for an unknown id, so a stale
        // number fails here before the name is even compared.
        assertEquals("adv_close", res.getResourceEntryName(AdResources.CloseIconResources.closeIcon));
        // This pair is compared by the text it resolves to, which holds even if the two ids
        // differ.
        assertEquals(res.getString(R.string.download_failed), res.getString(R2.string.download_failed));
        // The next three pairs must be equal as numbers, a stricter check than the string
        // comparison above.
        assertEquals(R.string.package_check_failed, R2.string.package_check_failed);
        assertEquals(R.layout.loading_dialog, R2.layout.loading_dialog);
        assertEquals(R.style.loading_dialog, R2.style.loading_dialog);
        // VehicleLayout: data view id = dataFrontLeftLayout + wheelIndex, wheelIndex 0..11
        assertEquals(R.id.dataRearLayout, R.id.dataFrontLeftLayout + 11);
        // PointTextView, RoundCornerRelativeLayout and ValueStatusView read their attributes by index
        assertEquals(2, R.styleable.PointTextView_dotRadius);
        assertEquals(2, R.styleable.RoundCornerRelativeLayout_roundedCorners);
        // The views read these attributes by position, so any change to the attributes of a
        // styleable can shift these indexes.
        assertEquals(8, R.styleable.ValueStatusView_warningStartColor);
        // With attachToRoot false the FrameLayout only supplies layout params, so the returned
        // view is the layout's own root and the id must name a real layout.
        assertNotNull(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R2.layout.loading_dialog, new FrameLayout(RuntimeEnvironment.getApplication()), false));
    }
}
