/*
 * Receives tire-pressure monitoring callbacks by extending TPMSListener.Stub, the binder stub of
 * that interface, and gives each callback an empty body, so a subclass overrides only the events
 * it needs and ignores the rest.
 */
package com.quamedex.tpms.service;

import android.os.RemoteException;

import com.quamedex.tpms.TPMSListener;
import com.quamedex.tpms.bean.TirePressureBean;

public abstract class SimpleTPMSListener extends TPMSListener.Stub{
    @Override
    public void onInitComplete(int result) throws RemoteException {

    }

    @Override
    public void onMatchingTire(int loc) throws RemoteException {

    }

    @Override
    public void onMatchingCancelLearn() throws RemoteException {

    }

    @Override
    public void onMatchTireBefore(int loc) throws RemoteException {

    }

    @Override
    public void onMatchTireResult(int loc, boolean result) throws RemoteException {

    }

    @Override
    public void onChangeTireLocationBefore(int oldLoc, int newLoc) throws RemoteException {

    }

    @Override
    public void onChangeTireLocationResult(int oldLoc, int newLoc, boolean result) throws RemoteException {

    }

    @Override
    public void onChangeTireLocation(int loc, int sloc) throws RemoteException {

    }

    /**
     * With this empty body, TirePressureBean updates are dropped unless a subclass overrides it;
     * nothing here throws the declared RemoteException.
     */
    @Override
    public void onDataChange(TirePressureBean bean) throws RemoteException {

    }
}
