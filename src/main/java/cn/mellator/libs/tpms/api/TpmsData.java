package cn.mellator.libs.tpms.api;

import annotations.NotNull;
import annotations.Nullable2;

public interface TpmsData extends TireStates, Cloneable {
    /**
     * Returns TpmsData rather than Object, so callers need no cast.
     */
    @NotNull
    TpmsData clone();

    @NotNull
    TireStates getAbnormalStates();

    /**
     * Pressure comes in three units: kPa as an int, bar and psi as doubles.
     */
    double getBar();

    float getBatVal();

    @NotNull
    DataSource getDataSource();

    @Nullable2
    DeviceId getDeviceIdentity();

    int getKpa();

    int getLocTire_dkuNMTg();

    int getLocTireValue();

    @Nullable2
    String getLocalizedTireName();

    int getPressureUnit_XFcLb4k();

    int getPressureUnitValue();

    @NotNull
    Protocol getProtocol();

    double getPsi();

    /**
     * Celsius is an int while Fahrenheit is a double.
     */
    int getTemperatureC();

    double getTemperatureF();

    int getTemperatureUnit__1eTOCk();

    int getTemperatureUnitValue();

    @Nullable2
    TireInfo getVehicleInfo();

    int getVehicleTypeValue();

    boolean isNullDevice();
}
