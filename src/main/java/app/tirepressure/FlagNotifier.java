/*
 * Notifier that sends its fixed enabled flag to each listener and returns true, so broadcastTo
 * goes on through every listener.
 */
package app.tirepressure;

import android.os.RemoteException;

public class FlagNotifier implements PressureService.Notifier {
    public final boolean enabled;

    public FlagNotifier(TireService.Stub mThis, boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean dispatch(PressureListener listener) throws RemoteException {
        listener.setEnabled(enabled);
        return true;
    }
}
