package com.quamedex.bases.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemDelegateTest {

    /** Off a head unit (no ro.tw.version, so no TWUtil) the common Android system answers. */
    @Test
    public void phoneChoosesCommonAndroidSystem() {
        assertFalse(SystemDelegate.isTwPlatform());
        assertNull(SystemDelegate.INSTANCE.getLaunchIntent());
        assertFalse(SystemDelegate.INSTANCE.setState(radio.RadioOrder.RadioSource.INSTANCE, false));
    }
}
