/*
 * Binder interface the service uses to push SDK events to the client: onSdkEvent carries an int
 * command and a bundle. The client hands in a Stub through registerListener. The service reads its
 * binder back with asInterface and, when the client is in another process, calls it through Proxy,
 * which packs both values into one transaction.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client SDK's controller: the service sends it SDK events (a command code and a bundle).
 */
public interface SdkController extends IInterface {
    void onSdkEvent(int cmd, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements SdkController {
        static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.SdkController";
        /**
         * The single call code. Both sides must use it, and the stub passes any other code to
         * Binder.onTransact.
         */
        static final int TRANSACTION_onSdkEvent = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SdkController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from this process gives back the controller itself; a remote binder is
            // wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SdkController ? (SdkController) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSdkEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException for a transaction whose interface token does not match.
            data.enforceInterface(DESCRIPTOR);
            int cmd = data.readInt();
            // Reads the int before the bundle, the order Proxy.onSdkEvent writes them; reading
            // them in a different order would misread both values.
            onSdkEvent(cmd, data.readBundle(getClass().getClassLoader()));
            // Lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        static final class Proxy implements SdkController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSdkEvent(int cmd, Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and go back in finally, even when the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cmd);
                    data.writeBundle(bundle);
                    // With flag 0 the calling service thread waits until the client has handled
                    // the event; readException rethrows any exception the client reported.
                    remote.transact(TRANSACTION_onSdkEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
