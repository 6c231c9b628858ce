/*
 * Tests the poll task and the global-id and switch callbacks against an AppCore under Robolectric,
 * using the main looper's virtual clock to time the delayed retry.
 */
package app.poll;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.response.GlobalIdResponse;
import app.response.SwitchResponse;
import java.time.Duration;
import kwai.sdk.AppCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PollCallbacksTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCore core;

    @Before
    public void setUp() {
        // These fields are static, so they are cleared before each test and every case starts
        // unconfigured.
        AppCore.globalId = null;
        AppCore.switchConfig = null;
        AppCore.switchQueried = false;
        core = new AppCore(context);
    }

    @Test
    public void pollFlushesOrRetriesOnceTenSecondsLaterWhenBusy() {
        new PollTask(core).run();
        assertEquals(1, core.flushCount);

        AppCore busy = new AppCore(context);
        busy.busy = true;
        new PollTask(busy).run();
        // A busy core schedules one retry on the main looper: nothing happens after 9999 ms, one
        // flush comes at exactly 10000 ms, and none follows in the next 30 s, so it is not
        // rescheduled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(0, busy.flushCount);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, busy.flushCount);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, busy.flushCount);
    }

    @Test
    public void globalIdIsStoredAndMissingResponseIgnored() {
        GlobalIdCallback callback = new GlobalIdCallback(core);
        // A null response and one with no data are ignored without throwing.
        callback.onSuccess(null);
        callback.onSuccess(new GlobalIdResponse());
        assertNull(AppCore.globalId);

        GlobalIdResponse response = new GlobalIdResponse();
        response.data = new GlobalIdResponse.Data();
        response.data.globalId = "g-1";
        callback.onSuccess(response);
        assertEquals("g-1", AppCore.globalId);
        // The id is also written to the Prefs.NAME preferences under ks_global_id.
        assertEquals("g-1", context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).getString("ks_global_id", null));
    }

    @Test
    public void switchesAreAppliedAndStartFollowsReadiness() {
        // Disabled marks the switch as queried but does not start the core; enabled starts it.
        new SwitchCallback(core).onQueryResult("{\"enable\":false}");
        assertTrue(AppCore.switchQueried);
        assertFalse(core.started);

        // Calling setUp again clears the statics and gives a fresh core for the next case.
        setUp();
        new SwitchCallback(core).onQueryResult("{\"enable\":true}");
        assertTrue(core.started);

        // bad JSON keeps the previous config and still starts
        setUp();
        new SwitchCallback(core).onQueryResult("{not json");
        assertNull(AppCore.switchConfig);
        assertTrue(core.started);
        // ShadowLog keeps every log line, so the first one under that tag must mention the parse
        // error.
        assertTrue(ShadowLog.getLogsForTag("TurboSDK").get(0).msg.contains("parse error"));

        setUp();
        // An error response also marks the query done and starts the core.
        new SwitchCallback(core).onError(new SwitchResponse());
        assertTrue(AppCore.switchQueried);
        assertTrue(core.started);
    }
}
