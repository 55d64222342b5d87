/*
 * Tests UserSettings against the preferences of the Robolectric context. Unit switches convert the
 * shown limits and, like the limit setters, are saved; a second UserSettings on the same context
 * reads them back. Both tests build UserSettings directly rather than through getInstance.
 */
package com.quamedex.tpms.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** kPa → psi → bar → kPa forward, bar backward from kPa; the limits follow the unit; saved. */
    @Test
    public void unitSwitchCyclesConvertsLimitsAndIsSaved() {
        UserSettings settings = new UserSettings(context);
        // Default limits are 180 and 320 kPa.
        assertEquals("180 - 320 kPa", settings.getPressureRangeText());
        settings.switchPressureUnit(true);
        // kPa to psi multiplies by about 0.145: 180 gives 26.1 and 320 gives 46.4.
        assertEquals("26.1 - 46.4 psi", settings.getPressureRangeText());
        settings.switchPressureUnit(true);
        // kPa to bar divides by 100: 180 gives 1.8 and 320 gives 3.2.
        assertEquals("1.8 - 3.2 bar", settings.getPressureRangeText());
        settings.switchPressureUnit(true);
        assertEquals("kPa", settings.getPressureUnitLabel());
        // Going backward from kPa lands on bar, which is the unit the reopened settings must hold.
        settings.switchPressureUnit(false);
        assertEquals("76°C", settings.getTemperatureText());
        settings.switchTemperatureUnit(false);
        // 76°C is 76 × 9/5 + 32 = 168.8°F, and it shows as 168, so the fraction is cut off rather
        // than rounded.
        assertEquals("168°F", settings.getTemperatureText());

        // A new instance on the same context reads only saved values, so its assertions prove the
        // switches were persisted.
        UserSettings reopened = new UserSettings(context);
        assertEquals(Integer.valueOf(UserSettings.PRESSURE_BAR), reopened.getPressureUnit());
        assertFalse(reopened.isTemperatureCelsius());
    }

    /** Reset puts the three limits back and saves them; units and the warning switch stay. */
    @Test
    public void resetRestoresLimitsOnly() {
        UserSettings settings = new UserSettings(context);
        settings.switchPressureUnit(true);
        settings.toggleWarningStatus(true);
        settings.setPressureLowValue(5, false);
        settings.setPressureHighValue(90, false);
        settings.setTemperatureValue(80, true);
        // Reset must save the defaults too, since the checks are made on a reopened instance.
        settings.resetToDefaults();

        UserSettings reopened = new UserSettings(context);
        assertEquals(UserSettings.DEFAULT_PRESSURE_LOW_VALUE, reopened.getPressureLowValue(), 0.0);
        assertEquals(UserSettings.DEFAULT_PRESSURE_HIGH_VALUE, reopened.getPressureHighValue(), 0.0);
        assertEquals(UserSettings.DEFAULT_TEMPERATURE_VALUE, reopened.getTemperatureValue(), 0.0);
        // The unit chosen before the reset stays psi.
        assertEquals("psi", reopened.getPressureUnitLabel());
        assertFalse(reopened.isWarningActive());
    }
}
