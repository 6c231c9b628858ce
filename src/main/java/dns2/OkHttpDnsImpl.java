/*
 * Resolves host names for OkHttp through an HTTP DNS manager and falls back to the platform
 * resolver. The constructor and updateConfig store the config, fallback IPs and an optional
 * IpRacer. The manager is created lazily on the first lookup from that stored state, and later
 * updateConfig calls push a rebuilt config into it. lookup sends IP literals, failed init and null
 * resolves to Dns.SYSTEM; otherwise it takes the manager's IPs, races them when allowed and
 * converts them to InetAddress. Failures reach the caller as exceptions thrown through rethrow,
 * not as an empty list.
 */
package dns2;

import dns.DnsManager;
import dns.HttpDns;

import util.AppLogger;

import proxy.ProxyConfig;
import report.DnsReporter;
import server.ServerConfig;
import strategy.DnsStrategy;
import strategy.IpRacer;
import strategy.IpUtils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.networkkit.strategies.exception.IPConvertException;
import com.hihonor.hm.networkkit.strategies.exception.SystemDnsException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class OkHttpDnsImpl implements Dns {
    /**
     * Static, so the double-checked init in lookup is serialised across all instances, while
     * initDnsManager also locks on the instance itself.
     */
    private static final Object initLock = new Object();
    /**
     * Volatile because lookup reads it outside any lock; it stays null until an init succeeds.
     */
    private volatile DnsManager dnsManager;
    private final Context context;
    private DnsStrategy.Config config;
    private String[] fallbackIps;
    private IpRacer raceManager;

    public OkHttpDnsImpl(Context context, DnsStrategy.Config config) {

        // Activity and Service contexts are replaced by the application context so the long-lived
        // manager does not hold a component; any other context is kept as given.
        if (context instanceof Activity || context instanceof Service) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        updateConfig(config);
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }

    /**
     * Any exception from buildConfig or HttpDns.init is logged and swallowed, leaving dnsManager
     * null so the next lookup tries init again; a null config passes a null HttpDnsConfig with the
     * current fallbackIps.
     */
    private synchronized void initDnsManager() {
        try {
            HttpDns.HttpDnsConfig httpDnsConfig = null;
            if (config != null) {
                httpDnsConfig = buildConfig(config);
            }
            dnsManager = HttpDns.init(context, httpDnsConfig, fallbackIps);
            AppLogger.info("OkHttpDnsImpl","[initDnsManager]: dnsManager init done.");
        } catch (Exception e) {
            AppLogger.exception("OkHttpDnsImpl",
                "[initDnsManager]: DNS sdk init failure. " + e.getMessage(), e);
        }
    }

    public synchronized void updateConfig(DnsStrategy.Config config) {
        this.config = config;
        // The previous racer is always discarded; a new one exists only when racing is enabled,
        // and a non-positive interval keeps the racer's own default.
        this.raceManager = null;
        if (config != null && config.isRaceEnabled()) {
            this.raceManager = new IpRacer();
            if (config.getRaceInterval() > 0) {
                this.raceManager.setInterval(config.getRaceInterval(), TimeUnit.MINUTES);
            }
        }

        this.fallbackIps = config != null ? config.getFallbackIps() : null;
        this.config = config;

        // Before the first lookup the config is only stored for initDnsManager to use; a null
        // config leaves an existing manager on its previous settings.
        if (dnsManager != null && config != null) {
            HttpDns.HttpDnsConfig httpDnsConfig = buildConfig(config);
            dnsManager.applyConfig(httpDnsConfig);
        }
    }

    private HttpDns.HttpDnsConfig buildConfig(DnsStrategy.Config newConfig) {
        HttpDns.HttpDnsConfig.Builder builder = new HttpDns.HttpDnsConfig.Builder();
        // The timeout value is read as seconds.
        builder.appId(newConfig.getAppId()).region(newConfig.getRegion())
            .timeout(newConfig.getTimeout(),TimeUnit.SECONDS);
        DnsStrategy.Config.ProxyInfo proxyInfo = newConfig.getProxyInfo();

        if (proxyInfo != null) {

            ProxyConfig proxyConfig = null;

            // Proxy precedence: host with path (port passed as an empty string), else host with
            // port, else a full URL; with none of these, no proxy config is added.
            if (!TextUtils.isEmpty(proxyInfo.getHost()) && !TextUtils
                .isEmpty(proxyInfo.getPath())) {
                proxyConfig = ProxyConfig.create(proxyInfo.getHost(),
                    "", proxyInfo.getPath(), proxyInfo.getType());
            }
            else if(!TextUtils.isEmpty(proxyInfo.getHost()) && !TextUtils
                .isEmpty(proxyInfo.getPort())) {
                proxyConfig = ProxyConfig.create(proxyInfo.getHost(),
                    proxyInfo.getPort(), proxyInfo.getPath(), proxyInfo.getType());
            }
            else if(!TextUtils.isEmpty(proxyInfo.getUrl())) {
                proxyConfig = ProxyConfig
                    .fromUrl(newConfig.getProxyInfo().getUrl(), newConfig.getProxyInfo().getType());
            }

            if (proxyConfig != null) {
                builder.addConfig(proxyConfig);
            }
        }

        if (newConfig.getServer() != null) {
            builder.addConfig(new ServerConfig(newConfig.getServer()));
        }

        List<String> allowSeckey = newConfig.getSeckeyHosts();
        if (allowSeckey != null) {
            builder.seckeyHosts(allowSeckey);
        }

        // A reporter is always added, built with type and URL when a report config exists and with
        // only the context otherwise.
        DnsReporter reporter;
        if (newConfig.getReportConfig() != null) {
            int type = newConfig.getReportConfig().getType();
            String url = newConfig.getReportConfig().getUrl();
            reporter = new DnsReporter(context, type, url);
        }
        else {
            reporter = new DnsReporter(context);
        }

        builder.addReports(reporter);

        return builder.build();
    }

    @Override
    public List<InetAddress> lookup(String hostname) {
        AppLogger.debug("OkHttpDnsImpl","[lookup]: " + hostname);

        // Init runs even for IP-literal hostnames because this check comes before the IP test.
        if (dnsManager == null) {
            synchronized (initLock) {
                if (dnsManager == null) {
                    AppLogger.info("OkHttpDnsImpl",
                        "[lookup]: dnsManager is null, init it.");
                    initDnsManager();
                }
            }
        }

        // IP literals skip HTTP DNS and are handed straight to the system resolver.
        if (IpUtils.isIpv4(hostname)
            || IpUtils.isIpv6(hostname)) {
            AppLogger.debug("OkHttpDnsImpl","[lookup]: hostname is ip address. return directly.");
            return lookupBySystem(hostname);
        }

        if (dnsManager == null) {
            AppLogger.warn("OkHttpDnsImpl","[lookup]: The sdk init failure. use system default dns.");
            return lookupBySystem(hostname);
        }

        // A null result is treated as total failure and falls back to the system resolver.
        DnsData dnsData = dnsManager.resolve(hostname, null);
        if (dnsData == null) {
            AppLogger.warn("OkHttpDnsImpl",
                "[lookup]: the dns lookup fail, and no alternate ips can found. " +
                    "use system default dns.");
            return lookupBySystem(hostname);
        }

        List<String> ipList;
        // Racing runs only when a racer exists and dnsData.isStale() returns false.
        if (raceManager != null && !dnsData.isStale()) {
            AppLogger.info("OkHttpDnsImpl","DnsData's IPs need execute race.");
            ipList = this.raceManager.race(hostname, dnsData.getIps());
        } else {
            ipList = dnsData.getIps();
        }

        return convertToAddress(ipList);
    }

    private List<InetAddress> convertToAddress(List<String> ipList) {
        List<InetAddress> addresses = new ArrayList<>(ipList.size());

        for (String ip : ipList) {
            if (!ip.equals("0")) {
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    addresses.add(address);
                } catch (UnknownHostException e) {
                    AppLogger.error("OkHttpDnsImpl",
                        "[convertToAddress] : " + e.getMessage());
                    Throwable error = new IPConvertException(ip);
                    error.initCause(e);
                    throw rethrow(error);
                }
            }
        }
        return addresses;
    }

    /**
     * An UnknownHostException is wrapped in SystemDnsException with the original as cause and
     * thrown undeclared through rethrow.
     */
    private List<InetAddress> lookupBySystem(String hostname) {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            AppLogger.error("OkHttpDnsImpl",
            "[lookupBySystem]: lookup fail. host=" + hostname + ", " + e.getMessage());
            Throwable error = new SystemDnsException(hostname);
            error.initCause(e);
            throw rethrow(error);
        }
    }

    // Throws the given throwable without declaring it as a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged; the RuntimeException
        // return type lets callers write throw rethrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
