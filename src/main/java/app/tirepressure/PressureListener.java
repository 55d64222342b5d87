/*
 * Declares the callback a client implements to receive pressure beans and an enabled flag across
 * processes over Binder. Stub is the base for a receiving object and tags itself with the listener
 * descriptor. asInterface turns an IBinder into a usable PressureListener. Proxy2 forwards each
 * call by packing its arguments into a Parcel and sending it on the binder with a fixed code, 1
 * for beans and 2 for the flag. PressureService reaches listeners this way through its notifiers.
 */
package app.tirepressure;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.mellator.tirepressure_sdk.bean.TirePressureBean;

public interface PressureListener extends IInterface{
    void onPressureChanged(TirePressureBean bean) throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    public static abstract class Stub extends Binder implements PressureListener{
        public static final int DEFAULT_FLAGS =0;

        public Stub() {
            // Lets asInterface hand a listener in the same process back as itself.
            this.attachInterface(this, "cn.mellator.tirepressure_sdk.TirePressureListener");
        }

        /**
         * Returns null for a null binder. When the binder lives in this process and carries the
         * listener descriptor, it returns the local object itself; otherwise it returns a Proxy2
         * that goes through Binder.
         */
        public static PressureListener asInterface(IBinder iBinder) {
            if(iBinder==null){
                return null;
            }
            IInterface iInterface=iBinder.queryLocalInterface("cn.mellator.tirepressure_sdk.TirePressureListener");
            if(iInterface!=null && iInterface instanceof PressureListener){
                return (PressureListener)iInterface;
            }
            return new Proxy2(iBinder);
        }

        public static class Proxy2 implements PressureListener{
            public IBinder remote;
            public Proxy2(IBinder iBinder) {
                remote =iBinder;
            }

            @Override
            public void onPressureChanged(TirePressureBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.mellator.tirepressure_sdk.TirePressureListener");
                    // The leading 1 or 0 tells the reader whether a bean follows, so a null bean
                    // travels as 0 with nothing after it.
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = remote.transact(1, data, reply, DEFAULT_FLAGS);
                    if (!status) {
                    }
                    // Rethrows on this side any exception the receiver wrote into the reply; the
                    // finally below recycles both parcels even when transact throws.
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try{
                    data.writeInterfaceToken("cn.mellator.tirepressure_sdk.TirePressureListener");
                    data.writeInt(enabled?1:0);
                    boolean status = remote.transact(2, data, reply, DEFAULT_FLAGS);
                    if(!status){

                    }
                    reply.readException();
                    return;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
