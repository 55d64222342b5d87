/*
 * Binder IPC contract with a single call that hands a PushMessageBean to the other side. A caller
 * turns an IBinder into this interface with Stub.asInterface. In the same process it gets the
 * local object; otherwise it gets a Proxy that marshals the bean into a Parcel and calls transact.
 * The receiving Stub's onTransact checks the interface token, unmarshals the bean with the same
 * _Parcel helpers and calls the implementation. Proxy and Stub must write and read in matching
 * order: token, presence flag, then bean fields.
 */
package com.quamedex.aios.voice;

public interface IMessagePushInterface extends android.os.IInterface {
    /**
     * The Proxy writes this string as the interface token and the Stub checks it with
     * enforceInterface, so both ends must hold the same value or calls are rejected.
     */
    java.lang.String DESCRIPTOR = "com.quamedex.aios.voice.IMessagePushInterface";

    public void getPushMessageContent(PushMessageBean messageBean) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.quamedex.aios.voice.IMessagePushInterface {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.quamedex.aios.voice.IMessagePushInterface interface,
         * generating a proxy if needed.
         */
        public static com.quamedex.aios.voice.IMessagePushInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when obj is a Binder in this process
            // attached under this descriptor, so local callers skip marshalling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.quamedex.aios.voice.IMessagePushInterface))) {
                return ((com.quamedex.aios.voice.IMessagePushInterface) iin);
            }
            return new com.quamedex.aios.voice.IMessagePushInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // The token is checked only for user call codes; system codes such as
            // INTERFACE_TRANSACTION arrive without one.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with the interface name.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getPushMessageContent: {
                    com.quamedex.aios.voice.PushMessageBean _arg0;
                    // A null bean sent by the Proxy arrives here as null, because the presence
                    // flag is 0.
                    _arg0 = com.quamedex.aios.voice.IMessagePushInterface._Parcel.readTypedValue(data, com.quamedex.aios.voice.PushMessageBean.CREATOR);
                    this.getPushMessageContent(_arg0);
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The code lies inside the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range, so the
         * token check above applies to it; a new call would take the next offset.
         */
        static final int TRANSACTION_getPushMessageContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements com.quamedex.aios.voice.IMessagePushInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getPushMessageContent(PushMessageBean messageBean) throws android.os.RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    com.quamedex.aios.voice.IMessagePushInterface._Parcel.writeTypedValue(_data, messageBean, 0);
                    // Flags 0 makes this a blocking call that waits for the reply Parcel.
                    remote.transact(Stub.TRANSACTION_getPushMessageContent, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Default implementation for IMessagePushInterface.
     */
    public static class Default implements com.quamedex.aios.voice.IMessagePushInterface {
        /**
         * No-op body: the call is accepted and nothing happens.
         */
        @Override
        public void getPushMessageContent(PushMessageBean messageBean) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // No Binder backs this object, so there is none to return.
            return null;
        }
    }

    /**
     * Encodes a nullable Parcelable as int 1 followed by its fields, or as a lone int 0 for null.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(
                android.os.Parcel parcel,
                android.os.Parcelable.Creator<T> c) {
            // Any non-zero flag means an object follows; the Creator then reads its fields from
            // the current position.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        static <T> T readTypedValue(android.os.Parcel p, android.os.Parcelable.Creator<T> c) {
            return readTypedObject(p, c);
        }

        private static <T extends android.os.Parcelable> void writeTypedObject(
                android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Pass-through used by the Proxy; it must stay symmetric with readTypedValue.
         */
        static <T extends android.os.Parcelable> void writeTypedValue(android.os.Parcel v, T t, int parcelableFlags) {
            writeTypedObject(v, t, parcelableFlags);
        }
    }
}
