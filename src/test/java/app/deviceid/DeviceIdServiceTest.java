/*
 * Checks DeviceIdService.Stub.asInterface under Robolectric: null gives null, a binder that
 * attached its own interface comes back unchanged, and any other binder is wrapped in a proxy
 * whose getDeviceId crosses a Binder transaction.
 */
package app.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdServiceTest {

    private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";

    @Test
    public void localObjectOrProxyThatTransactsCodeTwo() throws Exception {
        assertNull(DeviceIdService.Stub.asInterface(null));

        DeviceIdService.Stub local = new DeviceIdService.Stub() {
            {
                // attachInterface records this object under the descriptor, which is what
                // asInterface finds when it returns the object itself instead of a proxy.
                attachInterface(this, DESCRIPTOR);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public String getDeviceId(String serviceTag) {
                return "local-" + serviceTag;
            }
        };
        assertSame(local, DeviceIdService.Stub.asInterface(local));

        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Only code 2 gets an answer, so the last assertion holds only if the proxy sends
                // getDeviceId as code 2.
                if (code != 2) {
                    return false;
                }
                // The proxy must write the interface token and then the tag, and must read the
                // no-exception header before the string, in that order.
                data.enforceInterface(DESCRIPTOR);
                String tag = data.readString();
                reply.writeNoException();
                reply.writeString("remote-" + tag);
                return true;
            }
        };
        DeviceIdService proxy = DeviceIdService.Stub.asInterface(remote);
        assertTrue(proxy != remote);
        assertSame(remote, proxy.asBinder());
        assertEquals("remote-oaid", proxy.getDeviceId("oaid"));
    }
}
