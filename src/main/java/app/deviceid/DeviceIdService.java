/*
 * Binder interface that asks a remote service for a device id by service tag. Stub.asInterface
 * turns an IBinder into a DeviceIdService: the local object when it lives in this process,
 * otherwise a Proxy. The Proxy writes the tag into a Parcel, makes a blocking transaction and
 * reads back either an exception or the id string.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    String getDeviceId(String serviceTag) throws RemoteException;

    public static abstract class Stub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local object is returned only when it implements this interface; anything else is
            // wrapped in a Proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdService)) {
                return new Proxy(binder);
            }
            return (DeviceIdService) queryLocalInterface;
        }

        public static DeviceIdService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements DeviceIdService {

            /**
             * Static and public, so one fallback is shared by every Proxy; it is used only when a
             * transaction returns false.
             */
            public static DeviceIdService defaultImpl;

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId(String serviceTag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Written before the tag so the receiving side can check which interface the
                    // call is for.
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(serviceTag);
                    // Code 2 selects the call, and flags 0 make it wait for the reply. A false
                    // result with a fallback set sends the call there; with none set, the reply is
                    // read as it is.
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceId(serviceTag);
                    }
                    // Rethrows an exception sent back by the remote side before the id is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
