/*
 * Exercises the per-call reporting listener end to end: real calls to a MockWebServer go through
 * clients built with ReportingEventListenerFactory, and the statistic events sent by the listener
 * land in a local CollectServer that ReporterRegistry points at. nextReport flattens each event's
 * stats rows into one map so the tests can check the dimension JSON, the call count and each
 * duration metric. The last test drives the listener by hand between clock sleeps to pin every
 * phase duration to an exact number.
 */
package app.http.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.SystemClock;

import app.track.ReporterRegistry;

import com.hihonor.hianalytics.CollectServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

/** Instrumented, the listener reads Robolectric's clock, which SystemClock.sleep moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.http.events")
public class NetworkKitEventListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final MockWebServer server = new MockWebServer();

    private CollectServer collector;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the collector pick a free port; the registry URL is set before any call so
        // its report reaches this collector.
        collector = new CollectServer(0);
        ReporterRegistry.setCollectUrl(collector.url("/collect"));
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        collector.close();
    }

    /** The next event sent: its dimension params, and its sums by metric (the count under "count"). */
    private Map<String, Object> nextReport(String eventId) throws Exception {
        JSONObject event = new JSONObject(collector.take(5000));
        assertEquals(eventId, event.getString("event"));
        // The stats property is a JSON array stored as a string, so it is parsed a second time.
        JSONArray rows = new JSONArray(event.getJSONObject("properties").getString("stats"));
        Map<String, Object> report = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Each row overwrites params, so the last row's dimension is kept; the map ends with
            // params, count and one key per other metric, e.g. 1 + 1 + 12 = 14 after a successful
            // call.
            report.put("params", row.getString("dimension"));
            report.put(row.getString("stat_method").equals("COUNT") ? "count" : row.getString("stat_obj"),
                    row.getLong("stat_value"));
        }
        return report;
    }

    private OkHttpClient client() {
        // retryOnConnectionFailure(false) stops OkHttp from retrying the dropped connection on its
        // own, so the failure test sees exactly one failed call and one report.
        return new OkHttpClient.Builder().retryOnConnectionFailure(false)
                .eventListenerFactory(new NetworkKitEventListener.ReportingEventListenerFactory(context))
                .build();
    }

    @Test
    public void successfulCallIsReportedWithUrlCodeAndProtocol() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // The query holds a token, yet the reported Url must be the path alone, so the query is
        // dropped before reporting.
        try (Response response = client().newCall(new Request.Builder()
                .url(server.url("/ok?token=secret")).build()).execute()) {
            // Reading the body and closing the response ends the call, which is when the report is
            // sent.
            response.body().string();
        }
        Map<String, Object> report = nextReport("885601010011");
        JSONObject params = new JSONObject((String) report.get("params"));
        assertEquals(server.url("/ok").toString(), params.getString("Url"));
        assertEquals("GET", params.getString("Method"));
        assertEquals("code_200", params.getString("Code"));
        assertEquals("http/1.1", params.getString("Protocol"));
        assertEquals(1L, report.get("count"));
        assertEquals(14, report.size());
        assertTrue((Long) report.get("Duration.call_total_time") >= 0);
    }

    @Test
    public void failedCallIsReportedWithExceptionTypeAndTotalOnly() throws Exception {
        // The server drops the connection before answering, so execute throws IOException and fail
        // is never reached.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        try {
            client().newCall(new Request.Builder().url(server.url("/fail?a=b")).post(
                    okhttp3.RequestBody.create(new byte[] {1}, null)).build()).execute();
            fail();
        } catch (IOException expected) {
        }
        Map<String, Object> report = nextReport("885601010012");
        JSONObject params = new JSONObject((String) report.get("params"));
        assertEquals(server.url("/fail").toString(), params.getString("Url"));
        assertEquals("POST", params.getString("Method"));
        assertEquals("IOException", params.getString("ExceptionType"));
        // Only params, count and the total time are sent: a failed call reports no phase
        // durations.
        assertEquals(3, report.size());
        assertTrue(report.containsKey("Duration.call_total_time"));
    }

    @Test
    public void phaseDurationsFollowTheEventTimes() throws Exception {
        // Port 1 is never dialed; the client only creates a Call to pass in, and a listener built
        // without the factory is driven by hand.
        Request request = new Request.Builder().url("http://127.0.0.1:1/phases").build();
        Call call = client().newCall(request);
        NetworkKitEventListener listener = new NetworkKitEventListener(context);
        // Clock times from callStart at 0: proxy selection 5 to 15, DNS 15 to 35, connect 35 to
        // 106 with TLS 65 to 105, request headers 108 to 111, response headers 211 to 215, body
        // end 221, callEnd 228.
        listener.callStart(call);
        SystemClock.sleep(5);
        listener.proxySelectStart(call, request.url());
        SystemClock.sleep(10);
        listener.proxySelectEnd(call, request.url(), null);
        listener.dnsStart(call, "127.0.0.1");
        SystemClock.sleep(20);
        listener.dnsEnd(call, "127.0.0.1", null);
        listener.connectStart(call, null, null);
        SystemClock.sleep(30);
        listener.secureConnectStart(call);
        SystemClock.sleep(40);
        listener.secureConnectEnd(call, null);
        SystemClock.sleep(1);
        listener.connectEnd(call, null, null, Protocol.HTTP_1_1);
        SystemClock.sleep(2);
        listener.requestHeadersStart(call);
        SystemClock.sleep(3);
        listener.requestHeadersEnd(call, request);
        SystemClock.sleep(100);
        listener.responseHeadersStart(call);
        SystemClock.sleep(4);
        listener.responseHeadersEnd(call, new Response.Builder().request(request)
                .protocol(Protocol.HTTP_2).code(503).message("").build());
        SystemClock.sleep(6);
        listener.responseBodyEnd(call, 10);
        SystemClock.sleep(7);
        listener.callEnd(call);
        Map<String, Object> report = nextReport("885601010011");
        assertEquals("code_503", new JSONObject((String) report.get("params")).getString("Code"));
        assertEquals(228L, report.get("Duration.call_total_time"));
        assertEquals(10L, report.get("Duration.proxy_select_time"));
        // Total is 228 - 0; queue wait is 15, from callStart to the end of proxy selection and
        // dnsStart.
        assertEquals(15L, report.get("Duration.queue_waiting_duration"));
        assertEquals(20L, report.get("Duration.dns_resolution_duration"));
        // TCP runs from connectStart to secureConnectStart, 65 - 35 = 30, and TLS from there to
        // secureConnectEnd, 105 - 65 = 40.
        assertEquals(30L, report.get("Duration.tcp_connection_duration"));
        assertEquals(40L, report.get("Duration.tls_connection_duration"));
        // The connection spans connectStart to connectEnd, 106 - 35 = 71; client processing is
        // connectEnd to requestHeadersStart, 108 - 106 = 2, and sending lasts 111 - 108 = 3.
        assertEquals(71L, report.get("Duration.total_connection_duration"));
        assertEquals(2L, report.get("Duration.client_processing_request_duration"));
        assertEquals(3L, report.get("Duration.request_sending_duration"));
        // Server time is requestHeadersEnd to responseHeadersStart, 211 - 111 = 100; receiving
        // runs on to responseBodyEnd, 221 - 211 = 10, covering both the 4 and the 6; parsing is
        // the last 7 up to callEnd.
        assertEquals(100L, report.get("Duration.server_processing_duration"));
        assertEquals(10L, report.get("Duration.response_receiving_duration"));
        assertEquals(7L, report.get("Duration.response_body_parsing_duration"));
    }
}
