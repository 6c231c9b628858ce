/*
 * Tests DnsManager as HttpDns.init builds it against a MockWebServer that looks up each request's
 * host query parameter in the data map and answers with that one IP and ttl 300, or 404 for an
 * unknown host. config() sets the source order and points a ServerConfig at the server, and
 * await() polls a condition for background work. The tests cover the cache and its flag, stale
 * entries refreshed in the background, resolver order and fallback, whitelist and TTL limits,
 * result interceptors, preloading, refreshCache, and the events sent to listeners and the
 * analytics callback.
 */
package dns;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.dns.report.DnsEventListener;
import app.dns.report.EventCallback;

import cache.CacheFactory;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import resolver.Resolver;
import server.ServerConfig;

/** DnsManager as HttpDns.init builds it, over a loopback HTTP DNS server answering from a map. */
@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {
    /**
     * Concurrent because the dispatcher reads it on the server's thread while tests change it, as
     * the refreshCache test does.
     */
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        data.put("a.invalid", "10.0.0.1");
        data.put("b.invalid", "10.0.0.2");
        data.put("localhost", "10.0.0.7");
        data.put("127.0.0.5", "10.0.0.5");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String ip = data.get(request.getRequestUrl().queryParameter("host"));
                return ip == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("{\"ips\":[\"" + ip + "\"],\"ttl\":300}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A new builder per call lets each test add options without touching another's; the /d path is
     * free because the dispatcher reads only the host parameter.
     */
    private HttpDns.HttpDnsConfig.Builder config(boolean httpDnsFirst) {
        return new HttpDns.HttpDnsConfig.Builder().setHttpDnsFirst(httpDnsFirst)
                .addConfig(new ServerConfig(server.url("/d").toString()));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 checks 50 ms apart, about five seconds, then a final check that fails the
        // test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void missResolvesAndCachesThenAnswersFromCache() {
        DnsManager manager = HttpDns.init(context, config(true).build());
        DnsData first = manager.resolve("a.invalid", null);
        assertEquals(Collections.singletonList("10.0.0.1"), first.getIps());
        // Flag 0 on the fresh lookup and 1 on the repeat, with a single server request, show the
        // second answer came from the cache.
        assertEquals(0, first.getCacheFlag());
        DnsData second = manager.resolve("a.invalid", null);
        assertEquals(1, second.getCacheFlag());
        assertEquals(first.getIps(), second.getIps());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failureIsNotCached() {
        DnsManager manager = HttpDns.init(context, config(true).build());
        assertNull(manager.resolve("none.invalid", null));
        assertNull(manager.getIp("none.invalid"));
        // Two requests for two calls: the failed lookup left nothing in the cache, so getIp asked
        // the server again.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void staleEntryIsAnsweredAndRefreshedInBackground() throws Exception {
        // The entry is written into the cache before init so the first resolve finds it; at 50
        // seconds old it is served at once and refreshed behind the answer.
        long fiftySecondsAgo = System.currentTimeMillis() - 50_000;
        CacheFactory.create(context).put(Collections.singletonList(new DnsData.Builder("a.invalid")
                .setIps(Collections.singletonList("10.9.9.9")).setTimestamp(fiftySecondsAgo).build()));
        DnsManager manager = HttpDns.init(context, config(true).build());

        assertEquals(Collections.singletonList("10.9.9.9"), manager.resolve("a.invalid", null).getIps());
        await(() -> CacheFactory.create(context).get("a.invalid").getIps().contains("10.0.0.1"));
        assertEquals(DnsData.DnsStatus.OK, manager.resolve("a.invalid", null).getStatus());
    }

    @Test
    public void orderDecidesTheFirstSourceAndTheOtherIsTheFallback() {
        DnsManager systemFirst = HttpDns.init(context, config(false).build());
        // With the system resolver first an IP literal resolves to itself without a server
        // request, and a.invalid, which system DNS cannot resolve, falls back to HTTP DNS.
        assertEquals("127.0.0.5", systemFirst.getIp("127.0.0.5"));
        assertEquals(0, server.getRequestCount());
        assertEquals("10.0.0.1", systemFirst.getIp("a.invalid"));

        DnsManager httpFirst = HttpDns.init(context, config(true).build());
        DnsData fromHttp = httpFirst.resolve("localhost", null);
        assertEquals(Collections.singletonList("10.0.0.7"), fromHttp.getIps());
        assertEquals(Resolver.TYPE_HTTP, fromHttp.getType());
        assertEquals("127.0.0.2", httpFirst.getIp("127.0.0.2"));
    }

    @Test
    public void resolversSetThenAddedAreAskedInOrder() {
        List<String> asked = new ArrayList<>();
        DnsManager manager = HttpDns.init(context, new HttpDns.HttpDnsConfig.Builder().setHttpDnsFirst(true)
                .setResolvers(resolver("first", null, asked)).addResolver(resolver("second", "10.0.0.8", asked))
                .build());
        assertEquals("10.0.0.8", manager.getIp("c.invalid"));
        assertEquals(Arrays.asList("first", "second"), asked);
    }

    private static Resolver resolver(String name, String ip, List<String> asked) {
        return new Resolver() {
            @Override
            public DnsData lookup(String host) {
                asked.add(name);
                return ip == null ? null : new DnsData.Builder(host).setIps(Collections.singletonList(ip))
                        .setTimestamp(System.currentTimeMillis()).build();
            }

            @Override
            public int getErrorCode() {
                return Resolver.TYPE_HTTP;
            }
        };
    }

    @Test
    public void whitelistKeepsOtherHostsFromHttpDnsAndTtlIsOverriddenNotBelow60s() {
        // Only b.invalid may use HTTP DNS, so a.invalid yields null with no server request, and
        // the 30-second TTL is raised to 60 in b.invalid's result.
        DnsManager manager = HttpDns.init(context, config(true)
                .setWhitelist(new String[] {"b.invalid"}).setTtl(30, TimeUnit.SECONDS).build());
        assertNull(manager.resolve("a.invalid", null));
        assertEquals(0, server.getRequestCount());
        assertEquals(60, manager.resolve("b.invalid", null).getTtl());

        manager = HttpDns.init(context, config(true).setTtl(10, TimeUnit.MINUTES).build());
        // Ten minutes is kept as given, 600 seconds, in place of the server's ttl of 300.
        assertEquals(600, manager.resolve("a.invalid", null).getTtl());
        // The whitelist is checked when set: a name containing a space makes setWhitelist throw
        // before build.
        assertThrows(IllegalArgumentException.class,
                () -> config(true).setWhitelist(new String[] {"bad host"}));
    }

    @Test
    public void interceptorRewritesTheIpsEvenOnFailure() {
        List<List<String>> seen = new ArrayList<>();
        DnsManager manager = HttpDns.init(context, config(true).setResultInterceptor((host, ips) -> {
            seen.add(ips);
            return Arrays.asList("10.1.1.1", host);
        }).build());
        assertEquals(Arrays.asList("10.1.1.1", "a.invalid"), manager.getAllIps("a.invalid", null));
        assertEquals("10.1.1.1", manager.getFirstIp("none.invalid", null));
        assertEquals(Arrays.asList(Collections.singletonList("10.0.0.1"), Collections.emptyList()), seen);
    }

    @Test
    public void preloadFillsTheCacheAndRefreshCacheOnlyRefreshesCachedHosts() throws Exception {
        // Hosts passed after the config are preloaded in the background, so the test waits for
        // b.invalid to reach the cache before reading a.invalid.
        DnsManager manager = HttpDns.init(context, config(true).build(), "a.invalid", "b.invalid");
        await(() -> CacheFactory.create(context).get("b.invalid") != null);
        assertEquals("10.0.0.1", CacheFactory.create(context).get("a.invalid").getIps().get(0));

        assertFalse(manager.refreshCache("none.invalid"));
        data.put("a.invalid", "10.0.0.9");
        assertTrue(manager.refreshCache("a.invalid"));
        data.remove("a.invalid");
        assertFalse(manager.refreshCache("a.invalid"));
        assertEquals("10.0.0.9", manager.getIp("a.invalid"));
    }

    @Test
    public void eventsReachListenersAndTheCallbackAsSuccessOrFailure() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        List<String> called = Collections.synchronizedList(new ArrayList<>());
        // The listener puts seen into the map it receives, and the callback reads seen from its
        // params, so what listeners add reaches the callback.
        DnsEventListener listener = (type, dnsData, map) -> {
            heard.add(type + " " + dnsData.getHost());
            map.put("seen", true);
        };
        EventCallback callback = (type, params) -> called.add(type + " " + params.get("host")
                + " " + params.get("is_success") + " " + params.get("seen"));
        DnsManager manager = HttpDns.init(context,
                config(true).addReports(listener).setAnalyticsConfig(callback).build());
        manager.resolve("a.invalid", null);
        manager.resolve("none.invalid", null);
        // A second manager with the system resolver first resolves an IP literal, producing LOCAL
        // events beside the REQUEST events from HTTP DNS.
        HttpDns.init(context, config(false).addReports(listener).setAnalyticsConfig(callback).build())
                .resolve("127.0.0.3", null);
        // Events arrive on other threads, so the test waits for six of each and compares sorted
        // copies without relying on their order.
        await(() -> heard.size() == 6 && called.size() == 6);

        // is_success is 1 or 0, each success also raises an ANALYSIS event, and none.invalid
        // produces both REQUEST_FAILURE and LOCAL_FAILURE because the system fallback fails too.
        assertEquals(Arrays.asList("ANALYSIS 127.0.0.3 1 true", "ANALYSIS a.invalid 1 true",
                "LOCAL 127.0.0.3 1 true", "LOCAL_FAILURE none.invalid 0 true",
                "REQUEST a.invalid 1 true", "REQUEST_FAILURE none.invalid 0 true"), sorted(called));
        assertEquals(Arrays.asList("ANALYSIS 127.0.0.3", "ANALYSIS a.invalid",
                "DNS_SERVICE_FAILURE none.invalid", "DNS_SERVICE_FAILURE none.invalid",
                "DNS_SERVICE_SUCCESS 127.0.0.3", "DNS_SERVICE_SUCCESS a.invalid"), sorted(heard));
    }

    private static List<String> sorted(List<String> list) {
        // Sorting a copy leaves the synchronized list untouched in arrival order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
