/*
 * Walks SdkBridge through initialize, createClient and release under Robolectric: a client exists
 * only for the app id that was initialized, and only until that id is released.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    @Test
    public void initializeCreateClientRelease() {
        ConfigWrapper config = new ConfigWrapper.ConfigBuilder("app1", "1.0", "sec", 0)
                .addParam("aid", "42").setTimeout(3000).setUrl("http://127.0.0.1").setBody("").build();
        assertTrue(SdkBridge.initialize(RuntimeEnvironment.getApplication(), config));
        ForwardingCallback client = SdkBridge.createClient("app1");
        assertNotNull(client);
        // the builder's parameters reach the SDK through the wrapper
        Map headers = client.a("http://127.0.0.1/x", "body".getBytes());
        assertEquals("42", headers.get("aid"));
        // An id that was never initialized gets null rather than a default client.
        assertNull(SdkBridge.createClient("other"));

        SdkBridge.release("app1");
        // After release the same id gives null again, so a later createClient does not revive it.
        assertNull(SdkBridge.createClient("app1"));
    }
}
