/*
 * Carries a one-way Binder callback that reports a success flag and a long time value across
 * processes. Stub is the receiving end: asInterface gives back the local object when the binder
 * lives in this process, and otherwise wraps the binder in Proxy. Proxy writes the interface
 * token, then an int for the flag, then the long, and sends them as a one-way transaction.
 * onTransact checks the token and reads the two values in the same order before calling onResult.
 * Default ignores every call.
 */
package com.pl.getaway.aidl;

public interface PushTokenUpdateCallback extends android.os.IInterface {
    public static final java.lang.String DESCRIPTOR = "com.pl.getaway.aidl.PushTokenUpdateCallback";

    public void onResult(boolean success, long changedTime) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements PushTokenUpdateCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process is returned as itself, so no
         * parceling takes place.
         */
        public static PushTokenUpdateCallback asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PushTokenUpdateCallback) return (PushTokenUpdateCallback) iin;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // User transaction codes must start with the token that Proxy writes; enforceInterface
            // throws if it does not match.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // Answers descriptor queries without calling onResult.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    // The flag travels as an int, and any nonzero value reads as true. The reads
                    // must follow the Proxy's write order: int, then long.
                    boolean _arg0 = data.readInt() != 0;
                    long _arg1 = data.readLong();
                    this.onResult(_arg0, _arg1);
                    // Nothing is written to reply because the Proxy sends FLAG_ONEWAY and passes
                    // no reply parcel.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements PushTokenUpdateCallback {
            private android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) { this.remote = remote; }
            @Override public android.os.IBinder asBinder() { return remote; }
            public java.lang.String getInterfaceDescriptor() { return DESCRIPTOR; }
            @Override
            public void onResult(boolean success, long changedTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(success ? 1 : 0);
                    _data.writeLong(changedTime);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, and an
                    // exception thrown in the receiver's onResult never reaches this caller.
                    remote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs in finally so the parcel is returned to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Default no-op implementation of PushTokenUpdateCallback.
     */
    public static class Default implements com.pl.getaway.aidl.PushTokenUpdateCallback {
        @Override
        public void onResult(boolean success, long changedTime) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder, so this object cannot be sent through Binder.
            return null;
        }
    }
}
