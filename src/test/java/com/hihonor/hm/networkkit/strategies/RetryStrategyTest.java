package com.hihonor.hm.networkkit.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import app.track.ReporterRegistry;

import com.hihonor.hianalytics.CollectServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import report.EventReporter;

import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class RetryStrategyTest {

    private final MockWebServer server = new MockWebServer();

    private final List<Long> attempts = new CopyOnWriteArrayList<>();

    private CollectServer collector;

    private OkHttpClient.Builder builder;

    private JSONObject versionEvent;

    @Before
    public void setUp() throws Exception {
        collector = new CollectServer(0);
        ReporterRegistry.setCollectUrl(collector.url("/collect"));
        // The strategy names no context to the reporter; the app's other reporters do.
        EventReporter.getInstance(RuntimeEnvironment.getApplication());
        // Robolectric's SystemClock.sleep moves the clock by exactly the delay.
        builder = new OkHttpClient.Builder()
                .addInterceptor(new RetryStrategy(RuntimeEnvironment.getApplication(), null))
                .addInterceptor(chain -> {
                    attempts.add(SystemClock.uptimeMillis());
                    return chain.proceed(chain.request());
                });
        // The new strategy reports its version once, in the background.
        versionEvent = new JSONObject(collector.take(5000));
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        collector.close();
    }

    private Response call(OkHttpClient client) throws IOException {
        return client.newCall(new Request.Builder().url(server.url("/api?x=1")).build()).execute();
    }

    private List<Long> gaps() {
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < attempts.size(); i++) {
            gaps.add(attempts.get(i) - attempts.get(i - 1));
        }
        return gaps;
    }

    @Test
    public void serverErrorIsRetriedWithExponentialDelaysAndEachRetryReported() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        try (Response response = call(builder.build())) {
            assertEquals(500, response.code());
        }
        assertEquals(4, server.getRequestCount());
        assertEquals(List.of(100L, 200L, 400L), gaps());
        assertEquals("1.5.3",
                versionEvent.getJSONObject("properties").getString("retry_strategy_version"));
        for (int retry = 1; retry <= 3; retry++) {
            JSONObject event = new JSONObject(collector.take(5000));
            JSONObject properties = event.getJSONObject("properties");
            assertEquals("networkkit", event.getString("tag"));
            assertEquals("885601010008", event.getString("event"));
            assertEquals(String.valueOf(retry), properties.getString("retry_times"));
            assertEquals("EXP", properties.getString("retry_mode"));
            assertEquals("500", properties.getString("status_code"));
            assertEquals(server.url("/api?x=1").toString(), properties.getString("server_url"));
        }
    }

    @Test
    public void notFoundAndPlainTextSuccessAreReturnedAtOnce() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("plain text body"));
        OkHttpClient client = builder.build();
        try (Response response = call(client)) {
            assertEquals(404, response.code());
        }
        try (Response response = call(client)) {
            assertEquals("plain text body", response.body().string());
        }
        assertEquals(2, server.getRequestCount());
        assertNull(collector.take(300));
    }

    @Test
    public void successWithoutBodyOrWithEncodedBodyIsReturnedAtOnce() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "br").setBody("\u001b\u0003"));
        OkHttpClient client = builder.build();
        try (Response response = call(client)) {
            assertEquals(204, response.code());
        }
        try (Response response = call(client)) {
            assertEquals(200, response.code());
        }
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void retryAfterAsIsoDateIsReadInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            server.enqueue(new MockResponse().setResponseCode(429)
                    .setHeader("Retry-After", iso.format(new Date(System.currentTimeMillis() + 3500))));
            server.enqueue(new MockResponse().setBody("ok"));
            call(builder.build()).close();
        } finally {
            TimeZone.setDefault(zone);
        }
        long delay = gaps().get(0);
        assertTrue("delay " + delay, delay > 2000 && delay <= 3500);
    }

    @Test
    public void concurrentCallsKeepTheirOwnRetryMode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(429).setHeader("Retry-After", "0"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        CountDownLatch limitedRecorded = new CountDownLatch(1);
        CountDownLatch otherRecorded = new CountDownLatch(1);
        List<String> limitedDelays = new CopyOnWriteArrayList<>();
        Thread testThread = Thread.currentThread();
        PrintStream log = ShadowLog.stream;
        // The limited call, on its own thread, pauses between recording its mode and sleeping
        // until the other call has recorded its own.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                if (line.endsWith("retryMode:EXP maximumAttempts:3")) {
                    otherRecorded.countDown();
                } else if (line.endsWith("retryMode:LIMITING maximumAttempts:3")) {
                    limitedRecorded.countDown();
                    try {
                        otherRecorded.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                } else if (line.contains("重试预计延时") && Thread.currentThread() != testThread) {
                    limitedDelays.add(line);
                }
            }
        };
        OkHttpClient client = builder.build();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> limited = executor.submit(() -> {
                call(client).close();
                return null;
            });
            assertTrue(limitedRecorded.await(5, TimeUnit.SECONDS));
            call(client).close();
            limited.get(5, TimeUnit.SECONDS);
        } finally {
            ShadowLog.stream = log;
            executor.shutdown();
        }
        assertEquals(List.of("I/RetryStrategy: 重试预计延时: 0ms, 当前重试模式为LIMITING"), limitedDelays);
    }

    @Test
    public void retryAfterInSecondsAndAsHttpDateSetTheDelay() throws Exception {
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        server.enqueue(new MockResponse().setResponseCode(429).setHeader("Retry-After", "2"));
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(503)
                .setHeader("Retry-After", http.format(new Date(System.currentTimeMillis() + 3500))));
        server.enqueue(new MockResponse().setBody("ok"));
        OkHttpClient client = builder.build();
        call(client).close();
        call(client).close();
        List<Long> gaps = gaps();
        assertEquals(2000L, (long) gaps.get(0));
        long dateDelay = gaps.get(2);
        assertTrue("delay " + dateDelay, dateDelay > 2000 && dateDelay <= 3500);
    }

    @Test
    public void ioExceptionIsRetriedAndUnknownHostIsNot() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("ok"));
        try (Response response = call(builder.retryOnConnectionFailure(false).build())) {
            assertEquals("ok", response.body().string());
        }
        assertEquals(List.of(100L), gaps());

        attempts.clear();
        OkHttpClient noDns = builder.dns(host -> {
            throw new UnknownHostException(host);
        }).build();
        try {
            call(noDns);
            fail();
        } catch (UnknownHostException expected) {
            assertEquals(1, attempts.size());
        }
    }
}
