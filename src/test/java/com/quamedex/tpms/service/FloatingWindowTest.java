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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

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
        // A car: one data layout with the tyre's name beside each of the four tyres.
        for (int id : new int[]{R.id.dataFrontLeftLayout, R.id.dataFrontRightLayout, R.id.dataRearLeftLayout, R.id.dataRearRightLayout}) {
            View tyre = window.findViewById(id);
            assertFalse(((TextView) tyre.findViewById(R.id.tv_tire_name)).getText().toString().isEmpty());
        }
        // A new reading of the left front tyre shows in the window.
        TirePressureBean reading = new TirePressureBean();
        reading.setLocTireValue(0);
        reading.setKpa(230);
        reading.setTemperatureC(25);
        service.onTirePressure(reading);
        waitFor(() -> "230kPa".contentEquals(frontLeftPressure(window).getText()));
        assertEquals("230kPa", frontLeftPressure(window).getText().toString());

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
