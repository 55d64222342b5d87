package com.quamedex.tpms.config;

import android.content.Context;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.SpUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.Locale;

/**
 * The user's tyre settings: pressure and temperature units, the low and high pressure limits and
 * the temperature limit (each a slider position from 0 to 100), and the warning switch. They are
 * kept in the app's preferences. A value set with save=false stays in memory until
 * saveSettings().
 */
public class UserSettings {
    private static final String TAG = "UserSettings";

    /** Unit codes are the raw values of PressureUnit and TempUnit. */
    public static final int PRESSURE_KPA = 0;
    public static final int PRESSURE_PSI = 1;
    public static final int PRESSURE_BAR = 2;
    public static final int TEMPERATURE_CELSIUS = 0;
    public static final int TEMPERATURE_FAHRENHEIT = 1;

    /** Labels indexed by unit code; the switch buttons step through them in this order. */
    private static final String[] PRESSURE_UNIT_LABELS = {"kPa", "psi", "bar"};
    private static final String[] TEMPERATURE_UNIT_LABELS = {"°C", "°F"};

    /** 1.8 bar, 3.2 bar and 75.5 °C: the positions the settings screen shows after a reset. */
    public static final double DEFAULT_PRESSURE_LOW_VALUE = 11.428571428571429;
    public static final double DEFAULT_PRESSURE_HIGH_VALUE = 31.428571428571434;
    public static final double DEFAULT_TEMPERATURE_VALUE = 34.0;

    private static final String KEY_PRESSURE_UNIT = "pressure_unit";
    private static final String KEY_TEMPERATURE_UNIT = "temperature_unit";
    private static final String KEY_PRESSURE_LOW = "pressure_low_value";
    private static final String KEY_PRESSURE_HIGH = "pressure_high_value";
    private static final String KEY_TEMPERATURE = "temperature_value";
    private static final String KEY_WARNING_ACTIVE = "warning_active";

    private static volatile UserSettings instance;

    private final Context context;
    private int pressureUnit;
    private int temperatureUnit;
    private double pressureLowValue;
    private double pressureHighValue;
    private double temperatureValue;
    private boolean warningActive;

    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null) {
                    instance = new UserSettings(TPMSApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored settings; anything not stored yet takes its default (kPa, °C, the reset
     * positions, warnings on).
     */
    UserSettings(Context context) {
        this.context = context.getApplicationContext();
        pressureUnit = SpUtils.getInt(this.context, KEY_PRESSURE_UNIT, PRESSURE_KPA);
        temperatureUnit = SpUtils.getInt(this.context, KEY_TEMPERATURE_UNIT, TEMPERATURE_CELSIUS);
        pressureLowValue = readDouble(KEY_PRESSURE_LOW, DEFAULT_PRESSURE_LOW_VALUE);
        pressureHighValue = readDouble(KEY_PRESSURE_HIGH, DEFAULT_PRESSURE_HIGH_VALUE);
        temperatureValue = readDouble(KEY_TEMPERATURE, DEFAULT_TEMPERATURE_VALUE);
        warningActive = SpUtils.getBoolean(this.context, KEY_WARNING_ACTIVE, true);
    }

    public Integer getPressureUnit() {
        return pressureUnit;
    }

    public Integer getTemperatureUnit() {
        return temperatureUnit;
    }

    public boolean isPressureKpa() {
        return pressureUnit == PRESSURE_KPA;
    }

    public boolean isPressurePsi() {
        return pressureUnit == PRESSURE_PSI;
    }

    public boolean isPressureBar() {
        return pressureUnit == PRESSURE_BAR;
    }

    public boolean isTemperatureCelsius() {
        return temperatureUnit == TEMPERATURE_CELSIUS;
    }

    public String getPressureUnitLabel() {
        return PRESSURE_UNIT_LABELS[pressureUnit];
    }

    public String getTemperatureUnitLabel() {
        return TEMPERATURE_UNIT_LABELS[temperatureUnit];
    }

    /**
     * Steps to the next unit (or the previous one) in the order kPa, psi, bar, wrapping at either
     * end, and saves it.
     */
    public void switchPressureUnit(boolean next) {
        int count = PRESSURE_UNIT_LABELS.length;
        pressureUnit = (pressureUnit + (next ? 1 : count - 1)) % count;
        saveSettings();
    }

    public void switchTemperatureUnit(boolean next) {
        int count = TEMPERATURE_UNIT_LABELS.length;
        temperatureUnit = (temperatureUnit + (next ? 1 : count - 1)) % count;
        saveSettings();
    }

    public double getPressureLowValue() {
        return pressureLowValue;
    }

    public void setPressureLowValue(double value, boolean save) {
        pressureLowValue = value;
        if (save) saveSettings();
    }

    public double getPressureHighValue() {
        return pressureHighValue;
    }

    public void setPressureHighValue(double value, boolean save) {
        pressureHighValue = value;
        if (save) saveSettings();
    }

    public double getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(double value, boolean save) {
        temperatureValue = value;
        if (save) saveSettings();
    }

    public boolean isWarningActive() {
        return warningActive;
    }

    public void toggleWarningStatus(boolean save) {
        warningActive = !warningActive;
        if (save) saveSettings();
    }

    /**
     * Puts the three limits back to their default positions and saves them; the units and the
     * warning switch stay as they are.
     */
    public void resetToDefaults() {
        pressureLowValue = DEFAULT_PRESSURE_LOW_VALUE;
        pressureHighValue = DEFAULT_PRESSURE_HIGH_VALUE;
        temperatureValue = DEFAULT_TEMPERATURE_VALUE;
        saveSettings();
    }

    public void saveSettings() {
        SpUtils.putInt(context, KEY_PRESSURE_UNIT, pressureUnit);
        SpUtils.putInt(context, KEY_TEMPERATURE_UNIT, temperatureUnit);
        SpUtils.putString(context, KEY_PRESSURE_LOW, String.valueOf(pressureLowValue));
        SpUtils.putString(context, KEY_PRESSURE_HIGH, String.valueOf(pressureHighValue));
        SpUtils.putString(context, KEY_TEMPERATURE, String.valueOf(temperatureValue));
        SpUtils.putBoolean(context, KEY_WARNING_ACTIVE, warningActive);
    }

    /**
     * The pressure limits in the current unit, e.g. "1.8 - 3.2 bar", "180 - 320 kPa". A slider
     * position maps onto 1.0..8.0 bar by TpmsHelper.lowPressureLimit and highPressureLimit.
     */
    public String getPressureRangeText() {
        return formatPressure(TpmsHelper.lowPressureLimit(this)) + " - "
                + formatPressure(TpmsHelper.highPressureLimit(this)) + " " + getPressureUnitLabel();
    }

    /**
     * The temperature limit in the current unit, e.g. "76°C". The slider position maps onto
     * 50..125 °C by TpmsHelper.temperatureThreshold.
     */
    public String getTemperatureText() {
        double celsius = TpmsHelper.temperatureThreshold(this);
        long shown = isTemperatureCelsius() ? Math.round(celsius) : Math.round(celsius * 1.8 + 32.0);
        return shown + getTemperatureUnitLabel();
    }

    public void dumpSettings(String where) {
        LogUtils.debug(TAG, where + " " + this);
    }

    @Override
    public String toString() {
        return "UserSettings{pressureUnit=" + getPressureUnitLabel()
                + ", temperatureUnit=" + getTemperatureUnitLabel()
                + ", pressure=" + getPressureRangeText()
                + ", temperature=" + getTemperatureText()
                + ", warningActive=" + warningActive + '}';
    }

    private String formatPressure(double bar) {
        if (isPressureKpa()) return String.valueOf(Math.round(bar * 100.0));
        if (isPressurePsi()) return String.format(Locale.US, "%.1f", bar * 14.5);
        return String.format(Locale.US, "%.1f", bar);
    }

    private double readDouble(String key, double def) {
        String stored = SpUtils.getString(context, key, null);
        return stored == null ? def : Double.parseDouble(stored);
    }
}
