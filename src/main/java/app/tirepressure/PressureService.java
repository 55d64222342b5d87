/*
 * Runs as a bound service that keeps a list of remote PressureListener callbacks and fans out each
 * bean or enabled flag it receives to all of them. Clients reach it through the TireService
 * binder: register and unregister change the list, while onChanged and setEnabled wrap their
 * argument in a Notifier and hand it to broadcastTo. The same binder is given to
 * TirePressureManager on every bind.
 */
package app.tirepressure;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;
import tirepressure.TirePressureManager;

public class PressureService extends Service{
    /**
     * RemoteCallbackList keys callbacks by their binder and drops a callback whose process dies,
     * so listeners need no manual cleanup.
     */
    public RemoteCallbackList<PressureListener> listeners=
            new RemoteCallbackList<PressureListener>();
    public TireService.Stub binder = new ServiceBinder(){
        @Override
        public void register(PressureListener listener) throws RemoteException {
            listeners.register(listener);
        }

        @Override
        public void unregister(PressureListener listener) throws RemoteException {
            listeners.unregister(listener);
        }

        @Override
        public void onChanged(TirePressureBean bean) throws RemoteException {
            broadcastTo(PressureService.this, new BeanNotifier(this, bean));
        }

        @Override
        public void setEnabled(boolean flags) throws RemoteException {
            broadcastTo(PressureService.this, new FlagNotifier(this, flags));
        }
    };

    /**
     * Locks on the service because RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pair at a time. An exception from one listener is printed and
     * skipped so the rest still get the call, and a false return from dispatch ends the loop
     * early.
     */
    public static void broadcastTo(PressureService instance, Notifier notifier) throws RemoteException {
        synchronized (instance) {
            int count = instance.listeners.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    if (!notifier.dispatch(instance.listeners.getBroadcastItem(i)))
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            instance.listeners.finishBroadcast();
        }
    }

    /**
     * The binder that clients and TirePressureManager get: the manager casts to it to reach this
     * service's listeners.
     */
    public abstract class ServiceBinder extends TireService.Stub {
        public final PressureService service = PressureService.this;
    }

    public interface Notifier {
        boolean dispatch(PressureListener listener) throws RemoteException;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        Log.e("TPService", "TPService-------onBind");
        //注册监听
        TirePressureManager.getInstance().setCallback(binder);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TPService", "TPService---------onCreate");
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Log.e("TPService", "TPService---------unbindService");
        super.unbindService(conn);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
