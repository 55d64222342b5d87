/*
 * Declares the service-side Binder interface and its Stub, which decodes incoming transactions and
 * calls the matching abstract method. Codes 1 and 2 carry a listener binder for register and
 * unregister, 3 a pressure bean and 4 an enabled flag. Each first checks the caller's interface
 * token, then writes an empty no-exception reply on success. PressureService supplies the four
 * method bodies.
 */
package app.tirepressure;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;

public interface TireService extends IInterface {
    abstract class Stub extends Binder implements TireService {
        public Stub() {
            this.attachInterface(this, "cn.mellator.tirepressure_sdk.TireService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION lets a caller ask which descriptor this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("cn.mellator.tirepressure_sdk.TireService");
                    return true;
                case 1:
                    // enforceInterface throws SecurityException if the parcel does not start with
                    // this descriptor.
                    data.enforceInterface("cn.mellator.tirepressure_sdk.TireService");
                    // asInterface turns the received binder into a local listener or a Proxy2, so
                    // later calls on it reach back to the client.
                    PressureListener listener = PressureListener.Stub.asInterface(data.readStrongBinder());
                    this.register(listener);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("cn.mellator.tirepressure_sdk.TireService");
                    PressureListener lister = PressureListener.Stub.asInterface(data.readStrongBinder());
                    this.unregister(lister);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("cn.mellator.tirepressure_sdk.TireService");
                    TirePressureBean bean;
                    // A 1 or 0 marker comes first; 0 means no bean was written, and onChanged
                    // receives null.
                    if (0 != data.readInt()) {
                        bean = TirePressureBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    this.onChanged(bean);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("cn.mellator.tirepressure_sdk.TireService");
                    boolean flag = (0 != data.readInt());
                    this.setEnabled(flag);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void register(PressureListener listener) throws RemoteException;
    void unregister(PressureListener listener) throws RemoteException;
    void onChanged(TirePressureBean bean) throws RemoteException;
    void setEnabled(boolean flags) throws RemoteException;
}
