package com.quamedex.bases.system.topway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quamedex.bases.system.StateSource;
import com.quamedex.bases.system.SystemDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A head unit: the platform is chosen once per process, so this class runs in a sandbox of its own
 * (its own instrumentation config) with ro.tw.version set before anything asks for the platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quamedex.bases.system.topway")
public class TopWaySystemTest {

    @Test
    public void headUnitChoosesTopWayAndAccOffReachesListeners() {
        ShadowSystemProperties.override("ro.tw.version", "TW-1.0");
        assertTrue(SystemDelegate.isTwPlatform());
        assertTrue(SystemDelegate.INSTANCE.isAvailable());
        List<Boolean> accStates = new ArrayList<>();
        StateSource acc = SystemDelegate.INSTANCE.getStateSource();
        acc.addListener(accStates::add);

        // ACC off from the MCU (power event 1) and from the voice assistant's sleep broadcast
        TwUtilHelper helper = TwUtilHelper.getInstance();
        helper.twUtilWrapper.pollEventFromNative(TwEventType.PowerEvent.intCode, 1, 0, null, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UnisoundActions.ACTION_DO_SLEEP));
        shadowOf(Looper.getMainLooper()).idle();
        helper.release();

        assertFalse(SystemDelegate.INSTANCE.isAvailable());
        assertEquals(List.of(false), accStates);
        assertFalse(acc.isActive());
    }
}
