/*
 * Gives each TpmsListener callback it overrides an empty body, so a subclass handles only the
 * events it cares about and the rest simply return. Being a TpmsListener.Stub, an instance acts as
 * the binder-side receiver of those callbacks.
 */
package com.quamedex.tpms.service;

import android.os.RemoteException;

import com.quamedex.tpms.TpmsListener;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.VehicleInfo;

/**
 * Abstract, so callers must subclass it, overriding just the callbacks they need.
 */
public abstract class TpmsListenerAdapter extends TpmsListener.Stub {
    @Override
    public void onStatusChanged(int status) throws RemoteException {

    }

    @Override
    public void onReset() throws RemoteException {

    }

    @Override
    public void onFlagChanged(int type, int position, boolean flag) throws RemoteException {

    }

    @Override
    public void onSwitchChanged(int type, boolean on) throws RemoteException {

    }

    @Override
    public void onTirePressureChanged(TirePressureBean tirePressureBean) throws RemoteException {

    }

    @Override
    public void onThreshold(int threshold, int thresholdDiff) throws RemoteException {

    }

    @Override
    public void onPairChanged(int pos, int id) throws RemoteException {

    }

    @Override
    public void onVehicleInfo(VehicleInfo vehicleInfo) throws RemoteException {

    }

    @Override
    public void onLevelChanged(int level) throws RemoteException {

    }

    @Override
    public void onIdChanged(int pos) throws RemoteException {

    }

    @Override
    public void onPosition(int position) throws RemoteException {

    }

    @Override
    public void onVehicleTireInfo(VehicleInfo vehicle, TirePressureBean bean) throws RemoteException {

    }

}
