/*
 * Keeps one shared instance that passes tire pressure data and serial connection status on to the
 * f object last given to setListener. Calls made before setListener, or after it is given null, do
 * nothing and report nothing.
 */
package cn.mellator.tirepressure_sdk;

import a.a.a.f;

import android.os.RemoteException;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;

/**
 * 胎压数据管理
 */
public class TirePressureManager {

    // app 可获得胎压数据监听
    private f tireService;

    private TirePressureManager() {
        // no instance
    }

    public final static TirePressureManager getInstance() {
        return Holder.INSTANCE;
    }


    public void setTirePressureData(TirePressureBean data) {
        try {
            // A RemoteException from the call is only printed, so callers cannot tell whether the
            // data was delivered.
            if (tireService != null) {
                tireService.setTirePressureData(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setTirePressureStatus(boolean isSerialConnected) {
        try {
            if (tireService != null) {
                tireService.setTirePressureStatus(isSerialConnected);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier target; passing null turns both setters into no-ops.
     */
    public void setListener(f tireService) {
        this.tireService = tireService;
    }

    /**
     * The JVM runs class initialization once, so INSTANCE is created a single time, on first
     * access to Holder, without explicit locking.
     */
    public static class Holder {
        public static final TirePressureManager INSTANCE = new TirePressureManager();
    }
}
