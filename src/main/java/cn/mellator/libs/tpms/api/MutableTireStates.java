package cn.mellator.libs.tpms.api;

/**
 * Writable TireStates: each setter pairs with the getter of the same name.
 */
public interface MutableTireStates extends TireStates {
    @Override
    boolean isAirLeakage();

    @Override
    boolean isBatLow();

    @Override
    boolean isHighPressure();

    @Override
    boolean isHighTemperature();

    @Override
    boolean isLowPressure();

    @Override
    boolean isSignalLost();

    void setAirLeakage(boolean value);

    void setBatLow(boolean value);

    void setHighPressure(boolean value);

    void setHighTemperature(boolean value);

    void setLowPressure(boolean value);

    void setSignalLost(boolean value);
}
