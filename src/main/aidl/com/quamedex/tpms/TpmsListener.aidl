package com.quamedex.tpms;

import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.VehicleInfo;

/**
 * Callback that a client of TPMSService (IOperate) registers. The service calls it from
 * TPMSService's listener methods: readings, pairing, exchange, units and vehicle.
 */
interface TpmsListener {
    /** The client's identity: the "identity" extra it binds with. */
    String getVersion();

    /** A reading, for clients registered with registerCallback or unregisterCallback. */
    void onTirePressureChanged(in TirePressureBean bean);

    /** A reading with its vehicle, for clients registered with registerDataCallback. */
    void onVehicleTireInfo(in VehicleInfo info, in TirePressureBean bean);

    /** The vehicle changed (registerDataCallback clients). */
    void onVehicleInfo(in VehicleInfo info);

    /** Pairing is running at a wheel. */
    void onStatusChanged(int location);

    /** Pairing at a wheel timed out. */
    void onLevelChanged(int location);

    /** Pairing was cancelled. */
    void onReset();

    /** Pairing result at a wheel. */
    void onSwitchChanged(int location, boolean success);

    /** Two wheels are being exchanged. */
    void onThreshold(int destLocation, int srcLocation);

    /** The step before an exchange. */
    void onPairChanged(int destLocation, int srcLocation);

    /** Exchange result. */
    void onFlagChanged(int destLocation, int srcLocation, boolean success);

    /** The data source changed. */
    void onPosition(int source);

    /** The tyre count changed. */
    void onIdChanged(int tireCount);

    /** The pressure unit changed. */
    void onModeChanged(int pressureUnit);

    /** The temperature unit changed. */
    void onErrorChanged(int temperatureUnit);
}
