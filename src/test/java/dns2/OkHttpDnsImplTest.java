/*
 * Exercises OkHttpDnsImpl end to end. Before each test, a local HTTP DNS server is started from a
 * hosts file, along with a MockWebServer that answers every request with "hello " plus its Host
 * header. Both are stopped after each test. dns() builds a fresh OkHttpDnsImpl aimed at that DNS
 * server and sends its HTTP reports to /report on the same MockWebServer, so one server sees both
 * page requests and reports. The tests require that a resolved name carries a real call, that an
 * IP literal comes back as itself, that a report names the host, and that failing names raise the
 * expected exceptions.
 */
package dns2;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.hm.networkkit.strategies.exception.IPConvertException;
import com.hihonor.hm.networkkit.strategies.exception.SystemDnsException;

import dnsserver.HttpDnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import report.DnsReporter;
import strategy.DnsStrategy;

/** OkHttpDnsImpl in a real OkHttpClient, with the stubs/ HTTP DNS server as its server setting. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpDnsImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer web = new MockWebServer();
    private HttpDnsServer dnsServer;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so File resolves it against the working directory; the tests must
        // run from the folder that holds src/test/resources.
        dnsServer = HttpDnsServer.start(new File("src/test/resources/dnsserver/hosts"));
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // OkHttp puts the port in the Host header when it is not the scheme's default. For
                // host web.dnsstub.invalid on port 54321 the body is "hello
                // web.dnsstub.invalid:54321", which is the value the first test compares.
                return new MockResponse().setBody("hello " + request.getHeader("Host"));
            }
        });
        web.start();
    }

    @After
    public void tearDown() throws Exception {
        web.shutdown();
        dnsServer.stop();
    }

    private OkHttpDnsImpl dns() {
        return new OkHttpDnsImpl(context, new DnsStrategy.Config().setServer(dnsServer.getUrl())
                .setAppId("app").setReportConfig(new DnsStrategy.Config.ReportConfig(
                        DnsReporter.TYPE_HTTP, web.url("/report").toString())));
    }

    @Test
    public void clientReachesALoopbackNameResolvedByTheHttpDnsServer() throws Exception {
        OkHttpDnsImpl dns = dns();
        // Names under .invalid never resolve through public DNS, so a completed call shows that
        // the address came from the HTTP DNS server.
        String host = "web.dnsstub.invalid";
        System.out.println("OkHttpDnsImpl: " + host + " -> " + dns.lookup(host));
        OkHttpClient client = new OkHttpClient.Builder().dns(dns).build();
        try (Response response = client.newCall(new Request.Builder()
                .url("http://" + host + ":" + web.getPort() + "/").build()).execute()) {
            // The call only completes if the resolved address is one the MockWebServer listens on;
            // the port comes from the URL, not from DNS.
            assertEquals("hello " + host + ":" + web.getPort(), response.body().string());
        }
        // An IP literal must come back as a one-element list holding that same address.
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.5")), dns.lookup("127.0.0.5"));
        RecordedRequest report = web.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/report", report.getPath());
        // The report body must name the host that was looked up.
        assertTrue(report.getBody().readUtf8().contains(host));
    }

    @Test
    public void failuresFallBackToSystemDns() throws Exception {
        // A name the DNS server cannot answer must surface as SystemDnsException, and the next
        // check requires it to carry the underlying cause.
        SystemDnsException e = assertThrows(SystemDnsException.class, () -> dns().lookup("none.dnsstub.invalid"));
        assertNotNull(e.getCause());

        OkHttpDnsImpl brokenSetup = new OkHttpDnsImpl(context, new DnsStrategy.Config().setProxyInfo(
                new DnsStrategy.Config.ProxyInfo(null, null, null, "http://bad host", null)));
        assertEquals(InetAddress.getByName("localhost"), brokenSetup.lookup("localhost").get(0));
        assertNull(brokenSetup.getDnsManager());
    }

    @Test
    public void unconvertibleIpThrowsIpConvertException() {
        // Unlike the unknown name, this one must fail with IPConvertException.
        assertThrows(IPConvertException.class, () -> dns().lookup("bad.dnsstub.invalid"));
    }
}
