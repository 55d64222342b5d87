/*
 * Defines a binder callback contract for tire-pressure events and carries it between processes. A
 * caller holding an IBinder gets a TPMSListener from Stub.asInterface. A local Stub object is
 * returned as is, while a remote one is wrapped in a Proxy, whose methods write the arguments into
 * a Parcel and call transact with a numeric code. On the receiving side, Stub.onTransact checks
 * the interface token, reads the arguments back in the same order and calls the matching abstract
 * method. When transact returns false, Proxy hands the call to a process-wide fallback set through
 * setDefaultImpl.
 */
package com.quamedex.tpms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quamedex.tpms.bean.TirePressureBean;

public interface TPMSListener extends IInterface {

     /**
      * No-op implementation of every callback, usable as a base so a listener overrides only the
      * events it needs; getIdentity and asBinder both return null here, so an instance has no
      * binder of its own.
      */
     class Default implements TPMSListener {
        @Override
        public void onInitComplete(int initCode) throws RemoteException {

        }

        @Override
        public void onDataChange(TirePressureBean bean) throws RemoteException {

        }

        @Override
        public void onMatchTireBefore(int location) throws RemoteException {

        }

        @Override
        public void onMatchingTire(int location) throws RemoteException {

        }

        @Override
        public void onMatchTireResult(int location, boolean success) throws RemoteException {

        }

        @Override
        public void onMatchingCancelLearn() throws RemoteException {

        }

        @Override
        public void onChangeTireLocationBefore(int locationBefore, int locationAfter) throws RemoteException {

        }

        @Override
        public void onChangeTireLocation(int locationBefore, int locationAfter) throws RemoteException {

        }

        @Override
        public void onChangeTireLocationResult(int locationBefore, int locationAfter, boolean success) throws RemoteException {

        }

        @Override
        public String getIdentity() throws RemoteException {
            return null;
        }

        @Override
        public void onTireNumbersChanged(int tireNumbers) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
    /**
     * Callbacks exchanged across the binder; each declares RemoteException because through a Proxy
     * the call becomes a transaction that can fail in transport or rethrow an exception written by
     * the receiver.
     */
    void onInitComplete(int initCode) throws RemoteException;
    void onDataChange(TirePressureBean bean) throws RemoteException;
    void onMatchTireBefore(int location) throws RemoteException;
    void onMatchingTire(int location) throws RemoteException;
    void onMatchTireResult(int location, boolean success) throws RemoteException;
    void onMatchingCancelLearn() throws RemoteException;
    void onChangeTireLocationBefore(int locationBefore, int locationAfter) throws RemoteException;
    void onChangeTireLocation(int locationBefore, int locationAfter) throws RemoteException;
    void onChangeTireLocationResult(int locationBefore, int locationAfter, boolean success) throws RemoteException;
    /**
     * The only method that returns data: the receiver's string comes back in the reply parcel
     * after the no-exception header.
     */
    String getIdentity() throws RemoteException;
    void onTireNumbersChanged(int tireNumbers) throws RemoteException;

    /**
     * Receiving side: a subclass implements the callbacks and this class turns incoming
     * transactions into calls on them; being a Binder, an instance can itself be handed to another
     * process.
     */
    abstract class Stub extends Binder implements TPMSListener {
        /**
         * Interface name written as the token by Proxy and checked by enforceInterface; the code
         * below repeats the same literal, so changing it means changing every copy or incoming
         * calls are rejected.
         */
        private static final String DESCRIPTOR = "com.quamedex.tpms.TPMSListener";
        /**
         * Transaction codes, one per method; the switch in onTransact and the Proxy methods use
         * the same numbers as literals, so a renumbering must change all three places together.
         */
        static final int TRANSACTION_getIdentity = 10;
        static final int TRANSACTION_onChangeTireLocation = 8;
        static final int TRANSACTION_onChangeTireLocationBefore = 7;
        static final int TRANSACTION_onChangeTireLocationResult = 9;
        static final int TRANSACTION_onDataChange = 2;
        static final int TRANSACTION_onInitComplete = 1;
        static final int TRANSACTION_onMatchTireBefore = 3;
        static final int TRANSACTION_onMatchTireResult = 5;
        static final int TRANSACTION_onMatchingCancelLearn = 6;
        static final int TRANSACTION_onMatchingTire = 4;

        static final int TRANSACTION_onTireNumbersChanged = 11;

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface find it
         * when asInterface is called in the same process.
         */
        public Stub() {
            attachInterface(this, "com.quamedex.tpms.TPMSListener");
        }

        /**
         * Null in gives null out. If the binder lives in this process and was attached under the
         * descriptor, that object is returned directly and calls skip parceling; otherwise a new
         * Proxy is created on each call.
         */
        public static TPMSListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.quamedex.tpms.TPMSListener");
            if (queryLocalInterface != null && (queryLocalInterface instanceof TPMSListener)) {
                return (TPMSListener) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every known code first checks the interface token, then reads arguments in the exact
         * order Proxy wrote them, runs the callback and writes a no-exception header so the
         * caller's readException succeeds; unknown codes go to Binder.onTransact. The flags value
         * is passed on only in that default case.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction: answer with the descriptor
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onInitComplete(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        // The leading int is a null marker: Proxy writes 0 for a null bean and 1
                        // followed by its fields, so 0 here yields null and any other value builds
                        // a TirePressureBean from the data that follows.
                        onDataChange(data.readInt() != 0 ? TirePressureBean.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onMatchTireBefore(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onMatchingTire(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        // Booleans travel as ints; any nonzero value counts as true, matching the
                        // 1 or 0 that Proxy writes.
                        onMatchTireResult(data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onMatchingCancelLearn();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onChangeTireLocationBefore(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onChangeTireLocation(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        // Three values in order: location before, location after, then success as
                        // an int.
                        onChangeTireLocationResult(data.readInt(), data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        // The callback runs before writeNoException so that its result follows the
                        // header; Proxy reads the header and then this string, in that order.
                        String identity = getIdentity();
                        reply.writeNoException();
                        reply.writeString(identity);
                        return true;
                    case 11:
                        data.enforceInterface("com.quamedex.tpms.TPMSListener");
                        onTireNumbersChanged(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.quamedex.tpms.TPMSListener");
                return true;
            }
        }

        /**
         * Sending side: each method packs its arguments, issues a synchronous transact (flags 0,
         * so the caller waits for the reply) and then checks the reply for an exception thrown by
         * the receiver.
         */
        private static class Proxy implements TPMSListener {
            /**
             * Fallback shared by all proxies in the process, set through Stub.setDefaultImpl; it
             * is consulted only when transact returns false.
             */
            public static TPMSListener sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.quamedex.tpms.TPMSListener";
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void onInitComplete(int initCode) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, so they
                // are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(initCode);
                    // When transact returns false and a fallback is set, the fallback handles the
                    // call locally and the reply is not read; otherwise readException rethrows any
                    // exception the receiver wrote.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onInitComplete(initCode);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDataChange(TirePressureBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    // Writes the null marker that Stub expects: for example, a null bean sends
                    // just the int 0, and a non-null bean sends 1 and then its own fields.
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onDataChange(bean);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onMatchTireBefore(int location) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(location);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onMatchTireBefore(location);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onMatchingTire(int location) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(location);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onMatchingTire(location);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onMatchTireResult(int location, boolean success) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(location);
                    // Encodes success as 1 or 0 after the location, the order in which case 5
                    // reads them back.
                    data.writeInt(success ? 1 : 0);
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onMatchTireResult(location, success);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMatchingCancelLearn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    // No arguments: the parcel holds only the interface token.
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onMatchingCancelLearn();
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onChangeTireLocationBefore(int locationBefore, int locationAfter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(locationBefore);
                    data.writeInt(locationAfter);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onChangeTireLocationBefore(locationBefore, locationAfter);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onChangeTireLocation(int locationBefore, int locationAfter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(locationBefore);
                    data.writeInt(locationAfter);
                    if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onChangeTireLocation(locationBefore, locationAfter);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onChangeTireLocationResult(int locationBefore, int locationAfter, boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(locationBefore);
                    data.writeInt(locationAfter);
                    data.writeInt(success ? 1 : 0);
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onChangeTireLocationResult(locationBefore, locationAfter, success);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }


            }

            @Override
            public String getIdentity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    // With a fallback, the identity comes from it; otherwise the reply must hold
                    // the exception header first and then the string, read in that order.
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIdentity();
                    } else {
                        reply.readException();
                        return reply.readString();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTireNumbersChanged(int tireNumbers) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.quamedex.tpms.TPMSListener");
                    data.writeInt(tireNumbers);
                    if (!this.mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().onTireNumbersChanged(tireNumbers);
                    else
                        reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * Accepts a fallback only once per process. A null argument returns false and stores
         * nothing, so a later non-null call still succeeds; once one is stored, any further call
         * throws. For example, null gives false, then listener A gives true, then listener B
         * throws IllegalStateException.
         */
        public static boolean setDefaultImpl(TPMSListener defaultImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (defaultImpl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = defaultImpl;
                return true;
            }
        }

        /**
         * Returns the stored fallback or null; Proxy consults it only after transact reports the
         * call unhandled.
         */
        public static TPMSListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
