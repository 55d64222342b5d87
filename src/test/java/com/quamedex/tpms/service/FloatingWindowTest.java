package com.quamedex.tpms.service;

import static com.quamedex.tpms.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.activity.SettingActivity;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.TpmsSettings;
import com.quamedex.tpms.ui.VehicleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox: DataRepo starts the floating window once per class loader.
@Config(instrumentedPackages = "com.quamedex.tpms.service")
public class FloatingWindowTest {

    @Test
    public void showsTheVehicleAndItsReadingsWhileSwitchedOnWithTheAppInTheBackground() throws Exception {
        TPMSService service = Robolectric.buildService(TPMSService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TPMSService.class),
                new ComponentName(app, TPMSService.class), service.onBind(new Intent()));
        ShadowSettings.setCanDrawOverlays(true);
        TpmsSettings.INSTANCE.setEnableFloating(true);
        DataRepo.INSTANCE.getTireCount(); // the repository starts the floating window
        // No activity is started: after 3 s the app counts as in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        VehicleLayout window = floatingWindow();
        assertTrue(FloatingTPMS.INSTANCE.isShowing());
        window.layout(0, 0, 600, 600);
        shadowOf(Looper.getMainLooper()).idle();
        // A car: one data layout with the tyre's name, in the screen's language, beside each of the four tyres.
        Set<String> names = new HashSet<>();
        for (int id : new int[]{R.id.dataFrontLeftLayout, R.id.dataFrontRightLayout, R.id.dataRearLeftLayout, R.id.dataRearRightLayout}) {
            View tyre = window.findViewById(id);
            names.add(((TextView) tyre.findViewById(R.id.tv_tire_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(app.getString(R.string.tpms_left_front_tire), app.getString(R.string.tpms_left_rear_tire),
                app.getString(R.string.tpms_right_front_tire), app.getString(R.string.tpms_right_rear_tire))), names);
        // A new reading of the left front tyre shows in the window.
        TirePressureBean reading = new TirePressureBean();
        reading.setLocTireValue(0);
        reading.setKpa(230);
        reading.setTemperatureC(25);
        service.onTirePressure(reading);
        waitFor(() -> "230kPa".contentEquals(frontLeftPressure(window).getText()));
        assertEquals("230kPa", frontLeftPressure(window).getText().toString());
        // The window gives way while a screen of the app is in front, and comes back when it goes.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(FloatingTPMS.INSTANCE.isShowing());
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FloatingTPMS.INSTANCE.isShowing());

        TpmsSettings.INSTANCE.setEnableFloating(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(FloatingTPMS.INSTANCE.isShowing());
    }

    private static VehicleLayout floatingWindow() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        VehicleLayout window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof VehicleLayout) window = (VehicleLayout) view;
        }
        return window;
    }

    /** Looked up each time: a new size makes the window lay its tyres out again, with new views. */
    private static TextView frontLeftPressure(VehicleLayout window) {
        return window.findViewById(R.id.dataFrontLeftLayout).findViewById(R.id.tv_pressure);
    }
}
