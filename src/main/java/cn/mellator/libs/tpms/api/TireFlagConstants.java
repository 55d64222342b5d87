/*
 * Exposes six tire abnormality flags through getters. Each flag comes from passing a different
 * power of two to AbnormalFlag.encode.
 */
package cn.mellator.libs.tpms.api;

public final class TireFlagConstants {

    /**
     * The raw inputs double each time (1, 2, 4, 8, 16, 32), so each sets one bit and no two share
     * a bit. What encode turns them into is decided in AbnormalFlag.
     */
    private static final int FLAG_LOW_PRESSURE = AbnormalFlag.encode(1);
    private static final int FLAG_HIGH_PRESSURE =
            AbnormalFlag.encode(2);
    private static final int FLAG_HIGH_TEMPERATURE =
            AbnormalFlag.encode(4);
    private static final int FLAG_BAT_LOW = AbnormalFlag.encode(8);
    private static final int FLAG_SIGNAL_LOST =
            AbnormalFlag.encode(16);
    private static final int FLAG_AIR_LEAKAGE =
            AbnormalFlag.encode(32);


    /**
     * Each getter returns the value fixed when the class was initialized and does not encode
     * again.
     */
    public static final int getAirLeakageFlag() {
        return FLAG_AIR_LEAKAGE;
    }

    public static final int getBatLowFlag() {
        return FLAG_BAT_LOW;
    }

    public static final int getHighPressureFlag() {
        return FLAG_HIGH_PRESSURE;
    }

    public static final int getHighTemperatureFlag() {
        return FLAG_HIGH_TEMPERATURE;
    }

    public static final int getLowPressureFlag() {
        return FLAG_LOW_PRESSURE;
    }

    public static final int getSignalLostFlag() {
        return FLAG_SIGNAL_LOST;
    }
}
