/*
 * Process-wide singleton that forwards tire pressure beans and alarm switch flags to a registered
 * TireService. Each dispatch reads the callback once and does nothing when none is set. Otherwise
 * it casts the callback to PressureService.ServiceBinder and passes the binder's service a
 * notifier that wraps the value. A RemoteException is printed, not rethrown.
 */
package tirepressure;

import app.tirepressure.BeanNotifier;
import app.tirepressure.FlagNotifier;
import app.tirepressure.PressureService;
import app.tirepressure.TireService;

import android.os.RemoteException;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;

public class TirePressureManager {

    private TirePressureManager() {
    }

    public static class InstanceHolder {
        /**
         * Class initialization runs once, on the first getInstance call, so the instance is
         * created lazily and only once.
         */
        public static final TirePressureManager INSTANCE = new TirePressureManager();
    }

    public static final TirePressureManager getInstance() {
        return TirePressureManager.InstanceHolder.INSTANCE;
    }

    private TireService callback;

    public void setCallback(TireService callback) {
        this.callback = callback;
    }

    public void dispatchTirePressure(TirePressureBean bean) {
        try {
            // Copying the field to a local means a setCallback call between the null check and the
            // cast cannot change which object is used.
            TireService callback = this.callback;
            if (callback != null) {
                // setCallback must have been given a PressureService.ServiceBinder; otherwise this
                // cast throws ClassCastException, which the catch does not handle.
                PressureService.ServiceBinder binder = (PressureService.ServiceBinder) callback;
                PressureService.broadcastTo(binder.service, new BeanNotifier(binder, bean));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void dispatchAlarmSwitch(boolean on) {
        try {
            TireService callback = this.callback;
            if (callback != null) {
                PressureService.ServiceBinder binder = (PressureService.ServiceBinder) callback;
                PressureService.broadcastTo(binder.service, new FlagNotifier(binder, on));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
