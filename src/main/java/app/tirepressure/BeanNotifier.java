/*
 * Notifier that passes its one pressure bean to each listener it is given and returns true, so a
 * broadcast using it never stops early.
 */
package app.tirepressure;

import android.os.RemoteException;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;

public class BeanNotifier implements PressureService.Notifier {
    public final TirePressureBean bean;

    public BeanNotifier(TireService.Stub mThis, TirePressureBean bean) {
        this.bean=bean;
    }

    @Override
    public boolean dispatch(PressureListener listener) throws RemoteException {
        listener.onPressureChanged(bean);
        return true;
    }
}
