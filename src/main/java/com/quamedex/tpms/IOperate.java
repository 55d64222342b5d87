/*
 * Defines a Binder IPC interface with its own marshalling code. A client turns a service IBinder
 * into an IOperate through Stub.asInterface: in the same process it gets the service object
 * itself, otherwise a Proxy2 that writes each call into a Parcel and transacts it under a numeric
 * code. On the service side Stub.onTransact switches on that code, reads the arguments in the same
 * order and calls the abstract method, writing a result only for the calls that return one. Proxy2
 * and onTransact must agree on DESCRIPTOR, every transaction code and the order of each argument;
 * ParcelUtils adds a presence flag so a null VehicleInfo survives the trip.
 */
package com.quamedex.tpms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.quamedex.tpms.bean.VehicleInfo;

/**
 * 提供给客户端的接口
 */
public interface IOperate extends IInterface {
    /**
     * Interface token written at the start of every proxied call and checked by onTransact; when
     * client and service hold different strings the check throws SecurityException and the call
     * fails.
     */
    String DESCRIPTOR = "com.quamedex.tpms.IOperate";

    /**
     * Default implementation for IOperate.
     */
    public static class Default implements IOperate {
        /**
         * Every method of Default does nothing: void calls are ignored and value calls return null
         * or 0, so a caller holding it sees no vehicle info and a tire count of 0.
         */
        @Override
        public void setDeviceId(String dfid) throws RemoteException {
        }

        @Override
        public void queryDeviceIdentity() throws RemoteException {
        }

        @Override
        public VehicleInfo getVehicleInfo() throws RemoteException {
            return null;
        }

        @Override
        public int getTireCount() throws RemoteException {
            return 0;
        }

        @Override
        public void setAlarmThreshold(int index, int alarm) throws RemoteException {
        }

        @Override
        public int getAlarmLevel() throws RemoteException {
            return 0;
        }

        @Override
        public int getSignalStrength() throws RemoteException {
            return 0;
        }

        @Override
        public void querySensorVoltage() throws RemoteException {
        }

        @Override
        public void registerCallback(TpmsListener listener) throws RemoteException {
        }

        @Override
        public void unregisterCallback(TpmsListener listener) throws RemoteException {
        }

        @Override
        public void matchTire(int index) throws RemoteException {
        }

        @Override
        public void cancelMatchTire() throws RemoteException {
        }

        @Override
        public int getMatchStatus() throws RemoteException {
            return 0;
        }

        @Override
        public void registerDataCallback(TpmsListener listener) throws RemoteException {
        }

        /**
         * Default has no Binder behind it, so asBinder yields null.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IOperate {
        /**
         * Transaction codes shared by Proxy2 and onTransact; the code alone selects the branch on
         * the service side, so client and service must use the same number for each method. All
         * fourteen are distinct and lie between 1 and 14, inside Binder's FIRST_CALL_TRANSACTION
         * to LAST_CALL_TRANSACTION range, so every one of them passes through the token check in
         * onTransact.
         */
        static final int TRANSACTION_setDeviceId = 5;
        static final int TRANSACTION_queryDeviceIdentity = 14;
        static final int TRANSACTION_getVehicleInfo = 10;
        static final int TRANSACTION_getTireCount = 11;
        static final int TRANSACTION_setAlarmThreshold = 2;
        static final int TRANSACTION_getAlarmLevel = 12;
        static final int TRANSACTION_getSignalStrength = 13;
        static final int TRANSACTION_querySensorVoltage = 8;
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 7;
        static final int TRANSACTION_matchTire = 3;
        static final int TRANSACTION_cancelMatchTire = 4;
        static final int TRANSACTION_getMatchStatus = 6;
        static final int TRANSACTION_registerDataCallback = 9;
        private static class Proxy2 implements IOperate {
            private IBinder mRemote;
            Proxy2(IBinder remote) {
                mRemote = remote;
            }
            @Override
            public void setDeviceId(String dfid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first because onTransact checks it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dfid);
                    // One-way call: no reply Parcel is passed and FLAG_ONEWAY lets transact return
                    // without waiting, so an exception thrown by the service is never reported to
                    // this caller.
                    mRemote.transact(Stub.TRANSACTION_setDeviceId, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
            @Override
            public void queryDeviceIdentity() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the call carries no arguments and returns nothing to
                    // the caller.
                    mRemote.transact(Stub.TRANSACTION_queryDeviceIdentity, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public VehicleInfo getVehicleInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VehicleInfo result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Two-way call: transact blocks until the service has filled reply.
                    mRemote.transact(Stub.TRANSACTION_getVehicleInfo, data, reply, 0);
                    // Rethrows an exception the service wrote into reply; only after this is the
                    // value read.
                    reply.readException();
                    // Reads the presence flag written by ParcelUtils.writeParcelable: 0 gives
                    // null, any other value makes VehicleInfo.CREATOR read the object that
                    // follows.
                    result = ParcelUtils.readParcelable(reply, VehicleInfo.CREATOR);
                } finally {
                    // Both Parcels are recycled before returning, so result must already be fully
                    // read out of reply.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public int getTireCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTireCount, data, reply, 0);
                    reply.readException();
                    // Reads exactly one int after the exception header, matching writeNoException
                    // then writeInt in onTransact.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public void setAlarmThreshold(int index, int alarm) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // index is written before alarm; onTransact reads two ints in that order, so
                    // swapping the writes on either side swaps the arguments the service sees.
                    data.writeInt(index);
                    data.writeInt(alarm);
                    mRemote.transact(Stub.TRANSACTION_setAlarmThreshold, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public int getAlarmLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same blocking round trip as getTireCount under its own code; the service
                    // answers with one int after the exception header.
                    mRemote.transact(Stub.TRANSACTION_getAlarmLevel, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public int getSignalStrength() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same blocking round trip returning one int, under the code for
                    // getSignalStrength.
                    mRemote.transact(Stub.TRANSACTION_getSignalStrength, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public void querySensorVoltage() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way with no arguments; nothing is returned to the caller.
                    mRemote.transact(Stub.TRANSACTION_querySensorVoltage, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void registerCallback(TpmsListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener travels as its Binder, so the service can later call back into
                    // this process; a null listener is sent as a null binder.
                    data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void unregisterCallback(TpmsListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(listener);
                    // Carries the listener the same way as registerCallback, under its own code.
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void matchTire(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // index is the only argument and onTransact reads it back with readInt.
                    data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_matchTire, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void cancelMatchTire() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way with only the token, like queryDeviceIdentity.
                    mRemote.transact(Stub.TRANSACTION_cancelMatchTire, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public int getMatchStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocking call; the int result is read only after readException has passed.
                    mRemote.transact(Stub.TRANSACTION_getMatchStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public void registerDataCallback(TpmsListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same marshalling as registerCallback, so the service tells the two
                    // registrations apart only by the transaction code.
                    data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_registerDataCallback, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder this proxy was built from, so the proxy can be passed
                // back over Binder.
                return mRemote;
            }
            /**
             * Reports DESCRIPTOR locally without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in
         * asInterface finds it when client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * A null binder gives null; a binder from this process returns the service object itself,
         * whose calls run directly without Parcels; any other binder is wrapped in a new Proxy2 on
         * each call.
         */
        public static IOperate asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOperate))) {
                return ((IOperate) iin);
            }
            return new Stub.Proxy2(obj);
        }
        /**
         * The Stub object is itself the Binder, so no separate binder object exists.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
        /**
         * Service side of every call: it returns true for each code handled below and leaves the
         * rest to Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION lies outside this range, so a descriptor query is answered
            // without a token check, while every code of this interface has its token verified
            // first.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setDeviceId:
                    {
                        String _arg0;
                        // Argument read in the order Proxy2 wrote it; one-way branches write
                        // nothing to reply because the caller passed none.
                        _arg0 = data.readString();
                        this.setDeviceId(_arg0);
                        return true;
                    }
                case TRANSACTION_queryDeviceIdentity:
                    {
                        this.queryDeviceIdentity();
                        return true;
                    }
                case TRANSACTION_getVehicleInfo:
                    {
                        // writeNoException must precede the value because Proxy2 calls
                        // readException before reading it; the value then follows with a 1 or 0
                        // presence flag.
                        VehicleInfo _result = this.getVehicleInfo();
                        reply.writeNoException();
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable it is being written
                        // as a return value.
                        ParcelUtils.writeParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    }
                case TRANSACTION_getTireCount:
                    {
                        int _result = this.getTireCount();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                case TRANSACTION_setAlarmThreshold:
                    {
                        int _arg0;
                        // Read order matches Proxy2: the first int is index, the second alarm.
                        _arg0 = data.readInt();
                        int _arg1;
                        _arg1 = data.readInt();
                        this.setAlarmThreshold(_arg0, _arg1);
                        return true;
                    }
                case TRANSACTION_getAlarmLevel:
                    {
                        int _result = this.getAlarmLevel();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                case TRANSACTION_getSignalStrength:
                    {
                        int _result = this.getSignalStrength();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                case TRANSACTION_querySensorVoltage:
                    {
                        this.querySensorVoltage();
                        return true;
                    }
                case TRANSACTION_registerCallback:
                    {
                        TpmsListener _arg0;
                        // Rebuilds a TpmsListener from the binder the client wrote with
                        // writeStrongInterface.
                        _arg0 = TpmsListener.Stub.asInterface(data.readStrongBinder());
                        this.registerCallback(_arg0);
                        return true;
                    }
                case TRANSACTION_unregisterCallback:
                    {
                        TpmsListener _arg0;
                        _arg0 = TpmsListener.Stub.asInterface(data.readStrongBinder());
                        this.unregisterCallback(_arg0);
                        return true;
                    }
                case TRANSACTION_matchTire:
                    {
                        int _arg0;
                        // The only argument, written by Proxy2.matchTire with writeInt.
                        _arg0 = data.readInt();
                        this.matchTire(_arg0);
                        return true;
                    }
                case TRANSACTION_cancelMatchTire:
                    {
                        this.cancelMatchTire();
                        return true;
                    }
                case TRANSACTION_getMatchStatus:
                    {
                        // The int result follows the exception header, as Proxy2.getMatchStatus
                        // expects.
                        int _result = this.getMatchStatus();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                case TRANSACTION_registerDataCallback:
                    {
                        TpmsListener _arg0;
                        // Same unpacking as registerCallback, but handed to registerDataCallback.
                        _arg0 = TpmsListener.Stub.asInterface(data.readStrongBinder());
                        this.registerDataCallback(_arg0);
                        return true;
                    }
                default:
                    {
                        // Codes not listed here, including unknown ones, go to Binder's own
                        // handling.
                        return super.onTransact(code, data, reply, flags);
                    }
            }
        }
    }
    public void setDeviceId(String dfid) throws RemoteException;
    public void queryDeviceIdentity() throws RemoteException;
    /**
     * May return null; across processes null arrives when the service wrote a 0 flag.
     */
    @Nullable
    public VehicleInfo getVehicleInfo() throws RemoteException;
    public int getTireCount() throws RemoteException;
    public void setAlarmThreshold(int index, int alarm) throws RemoteException;
    public int getAlarmLevel() throws RemoteException;
    public int getSignalStrength() throws RemoteException;
    public void querySensorVoltage() throws RemoteException;
    public void registerCallback(TpmsListener listener) throws RemoteException;
    public void unregisterCallback(TpmsListener listener) throws RemoteException;
    public void matchTire(int index) throws RemoteException;
    public void cancelMatchTire() throws RemoteException;
    public int getMatchStatus() throws RemoteException;
    public void registerDataCallback(TpmsListener listener) throws RemoteException;
    /**
     * Helpers for a nullable Parcelable: a leading int of 1 means an object follows, 0 means null;
     * reader and writer must use this same framing.
     */
    class ParcelUtils {
        private static <T> T readParcelable(Parcel in, android.os.Parcelable.Creator<T> creator) {
            // For 0 nothing more is consumed; for any other value the creator reads the object's
            // fields.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
        private static <T extends android.os.Parcelable> void writeParcelable(Parcel out, T value, int parcelableFlags) {
            // A null value writes only the 0 flag, so readParcelable consumes one int and returns
            // null.
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
