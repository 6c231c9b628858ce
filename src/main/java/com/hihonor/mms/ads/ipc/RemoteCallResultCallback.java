/*
 * Binder interface that carries one command result back to the client: the service calls onResult
 * with a code, a message and a bundle. Stub receives the call on the client side. Proxy is what
 * the service holds after it reads the callback's binder. Default is a local no-op to extend.
 * Proxy and Stub write and read the code, message and bundle in the same order under a single
 * transaction code.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client's callback for one command: a result code, a message and a bundle of data.
 */
public interface RemoteCallResultCallback extends IInterface {
    void onResult(String code, String msg, Bundle data) throws RemoteException;

    /** An in-process callback that does nothing until overridden. */
    class Default implements RemoteCallResultCallback {
        @Override
        public void onResult(String code, String msg, Bundle data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Default has no binder, so when it is passed to sendCmd across processes the service
            // receives a null callback.
            return null;
        }
    }

    abstract class Stub extends Binder implements RemoteCallResultCallback {
        static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.RemoteCallResultCallback";
        /**
         * The only call code. The proxy sends it, and the stub hands any other code to the base
         * class.
         */
        static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Within one process the callback object is used directly; a binder from another
            // process is wrapped in Proxy.
            return local instanceof RemoteCallResultCallback ? (RemoteCallResultCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes go to Binder.onTransact, which returns false for codes it does not
            // handle.
            if (code != TRANSACTION_onResult) {
                return super.onTransact(code, data, reply, flags);
            }
            // A wrong interface token throws SecurityException before anything is read.
            data.enforceInterface(DESCRIPTOR);
            String resultCode = data.readString();
            String msg = data.readString();
            // The bundle is read last, after the code and the message, in the order Proxy.onResult
            // writes them.
            onResult(resultCode, msg, data.readBundle(getClass().getClassLoader()));
            // Lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }

        static final class Proxy implements RemoteCallResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String code, String msg, Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    data.writeString(msg);
                    data.writeBundle(bundle);
                    // With flag 0 the service waits until the client has handled the result;
                    // readException then rethrows any exception the client wrote back.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
