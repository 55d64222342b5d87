package cn.mellator.libs.tpms.api;

import flags.FlagHolder;

public interface TireStates extends FlagHolder {
    /**
     * An overall abnormal check alongside the six individual checks below.
     */
    boolean getHasAbnormal();

    boolean isAirLeakage();

    boolean isBatLow();

    boolean isHighPressure();

    boolean isHighTemperature();

    boolean isLowPressure();

    boolean isSignalLost();
}
