/*
 * Declares the ad service's binder calls and both ends of their transport. A client turns a
 * service binder into an IPPSServiceApi with Stub.asInterface. In the same process it gets the
 * service object itself; otherwise it gets a Proxy that packs each call into a Parcel and sends it
 * as one transaction. On the service side, Stub.onTransact reads the Parcel back in the same field
 * order and calls the matching method on the implementation.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The ad service's binder interface: clients register their listeners, send commands with a
 * result callback, and read service data.
 */
public interface IPPSServiceApi extends IInterface {
    /**
     * Returns the service's data for a command; across processes the returned bundle travels back
     * in the reply parcel.
     */
    Bundle getServiceData(String cmd, Bundle params) throws RemoteException;

    /**
     * Any of the three binders may be null: the proxy then writes a null binder, and the stub
     * reads it back as null.
     */
    void registerListener(String packageName, AdsListener adsListener, SdkController sdkController,
            IHnCustomController customController) throws RemoteException;

    /**
     * The callback carries the command's result back to the client; across processes the service
     * receives it as a RemoteCallResultCallback proxy.
     */
    void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException;

    /** An in-process implementation that answers nothing until overridden. */
    class Default implements IPPSServiceApi {
        @Override
        public Bundle getServiceData(String cmd, Bundle params) throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(String packageName, AdsListener adsListener,
                SdkController sdkController, IHnCustomController customController) throws RemoteException {
        }

        @Override
        public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Service side of the binder: it unpacks incoming transactions and calls the concrete
     * implementation's methods.
     */
    abstract class Stub extends Binder implements IPPSServiceApi {
        static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.IPPSServiceApi";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order. Proxy and stub must
         * use the same numbers, so changing one side alone breaks every call.
         */
        static final int TRANSACTION_getServiceData = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerListener = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendCmd = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPPSServiceApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object only when the Stub lives in this process, and
            // then no parceling happens at all.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPPSServiceApi ? (IPPSServiceApi) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Incoming bundles are read with this class's loader, so values of classes it can load
            // can be unparceled.
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case TRANSACTION_getServiceData: {
                    // Checks the interface token the proxy wrote first; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String cmd = data.readString();
                    // Reads the arguments in the order Proxy.getServiceData writes them: the
                    // command, then the bundle.
                    Bundle result = getServiceData(cmd, data.readBundle(loader));
                    // The no-exception header must come before the bundle, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // Reads the three binders in the order the proxy writes them: listener,
                    // controller, custom controller. Each goes back through its own asInterface,
                    // so a null binder becomes a null argument.
                    AdsListener adsListener = AdsListener.Stub.asInterface(data.readStrongBinder());
                    SdkController controller = SdkController.Stub.asInterface(data.readStrongBinder());
                    registerListener(packageName, adsListener, controller,
                            IHnCustomController.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCmd: {
                    data.enforceInterface(DESCRIPTOR);
                    String cmd = data.readString();
                    Bundle params = data.readBundle(loader);
                    // The callback binder comes last, after the bundle, matching the order in
                    // Proxy.sendCmd.
                    sendCmd(cmd, params, RemoteCallResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Binder.onTransact handles the system's own codes and returns false for any
                    // other unknown code.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** The client side of the binder: each call is one transaction. */
        public static final class Proxy implements IPPSServiceApi {
            /**
             * The remote service's binder; every call transacts on it.
             */
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getServiceData(String cmd, Bundle params) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    data.writeBundle(params);
                    // With flag 0 the call is two-way: transact blocks until the service has
                    // filled the reply.
                    remote.transact(TRANSACTION_getServiceData, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply instead of returning
                    // a normal result.
                    reply.readException();
                    // The bundle is read only after the exception header, in the order the stub
                    // writes them.
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(String packageName, AdsListener adsListener,
                    SdkController sdkController, IHnCustomController customController) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // A null listener is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(adsListener == null ? null : adsListener.asBinder());
                    data.writeStrongBinder(sdkController == null ? null : sdkController.asBinder());
                    data.writeStrongBinder(customController == null ? null : customController.asBinder());
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    data.writeBundle(params);
                    // Only the callback's binder crosses, and the service calls back through a
                    // proxy. A callback whose asBinder is null, such as
                    // RemoteCallResultCallback.Default, reaches the service as null.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_sendCmd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
