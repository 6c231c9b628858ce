/*
 * Uses two local CollectServer endpoints to see where ReporterRegistry sends events and how they
 * are shaped: a plain event's properties, the move to a new endpoint by setCollectUrl for old and
 * new reporters, and StatReporter's merging of repeated count and sum rows into one stats array
 * that is cleared once sent.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.hihonor.hianalytics.CollectServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackReporterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private CollectServer first;

    private CollectServer second;

    @Before
    public void setUp() throws IOException {
        first = new CollectServer(0);
        second = new CollectServer(0);
        // Every test starts pointed at first, so a test that moves the URL needs no restore.
        ReporterRegistry.setCollectUrl(first.url("/collect"));
    }

    @After
    public void tearDown() {
        first.close();
        second.close();
    }

    @Test
    public void eventGoesToTheCollectUrlAndSetCollectUrlMovesLaterEvents() throws Exception {
        // LinkedHashMap fixes the key order so the properties JSON can be compared as one string.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", 3);
        data.put("missing", null);
        TrackReporter reporter = ReporterRegistry.getReporter(context, "track-test");
        reporter.track(new SimpleTrackEvent("ev1", data));
        JSONObject event = new JSONObject(first.take(5000));
        assertEquals("track-test", event.getString("tag"));
        assertEquals("ev1", event.getString("event"));
        // Values are sent as their strings, so 3 becomes the text 3 and a null value the text
        // null.
        assertEquals("{\"count\":\"3\",\"missing\":\"null\"}", event.getJSONObject("properties").toString());

        ReporterRegistry.setCollectUrl(second.url("/collect"));
        // ev2 comes from the reporter fetched before the switch and ev3 from a new one; both reach
        // second, so the URL is read when sending, and first gets nothing within 300.
        reporter.trackStream(new SimpleTrackEvent("ev2", null));
        ReporterRegistry.getReporter(context, "track-test-2").track(new SimpleTrackEvent("ev3", null));
        assertEquals("ev2", new JSONObject(second.take(5000)).getString("event"));
        assertEquals("ev3", new JSONObject(second.take(5000)).getString("event"));
        assertNull(first.take(300));
    }

    @Test
    public void statRowsAreSummedStoredAndSubmittedOnce() throws Exception {
        // The overridden getServiceTag becomes the event's tag, and the constructor's app id
        // becomes its appid.
        StatReporter stats = new StatReporter(context, "app-1") {
            @Override
            protected String getServiceTag() {
                return "stat-test";
            }
        };
        // Rows are merged by dimension, object and method: two wifi/file counts give 2 and sums 5
        // + 7 of wifi/bytes give 12, kept in insertion order.
        stats.newBuilder("downloads").addCount("wifi", "file").addCount("wifi", "file")
                .addSum("wifi", "bytes", 5).addSum("wifi", "bytes", 7).report();
        JSONObject event = new JSONObject(first.take(5000));
        assertEquals("stat-test", event.getString("tag"));
        assertEquals("app-1", event.getString("appid"));
        assertEquals("downloads", event.getString("event"));
        JSONArray rows = new JSONArray(event.getJSONObject("properties").getString("stats"));
        assertEquals(2, rows.length());
        assertEquals("{\"dimension\":\"wifi\",\"stat_obj\":\"file\",\"stat_method\":\"COUNT\",\"stat_value\":2}",
                rows.get(0).toString());
        assertEquals("{\"dimension\":\"wifi\",\"stat_obj\":\"bytes\",\"stat_method\":\"SUM\",\"stat_value\":12}",
                rows.get(1).toString());

        // Sent rows are cleared: the next report carries only its own.
        stats.newBuilder("downloads").addSum("wifi", "bytes", 1).report();
        rows = new JSONArray(new JSONObject(first.take(5000)).getJSONObject("properties").getString("stats"));
        assertEquals(1, rows.length());
        assertEquals(1, rows.getJSONObject(0).getLong("stat_value"));
    }
}
