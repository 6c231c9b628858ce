/*
 * Wraps a DnsManager from the HTTP DNS library and resolves host names through it, with system DNS
 * as the fallback. The constructor initializes the manager for the base URL's host and attaches
 * DnsEventReporter, plus a key built from HnDnsUtil parts when those can be loaded. If the library
 * is absent, dnsManager stays null. lookup uses system DNS when the static switch is off or no
 * manager exists; otherwise it reports a success or failure event and throws on failure.
 * HnDnsResolver, created lazily by getDns, turns that failure into the default address.
 */
package com.hihonor.mms.ads.ppskit.base.net.dns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdsLogger;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ReportEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import dns.DnsManager;
import dns.HttpDns;
import dnskey.KeyUtil;
import okhttp3.Dns;

/**
 * Http Dns
 *
 */
public final class HttpDnsHolder {
    private static final String TAG = "HttpDnsHolder";

    /**
     * Static, so setEnableHttpDns affects every holder at once; lookup reads it on each call.
     */
    private static boolean enableHttpDns = true;

    private DnsManager dnsManager;

    private Dns dns;

    public HttpDnsHolder(String baseUrl) {
        initDnsManager(baseUrl);
    }

    public static void setEnableHttpDns(boolean enableHttpDns) {
        HttpDnsHolder.enableHttpDns = enableHttpDns;
        AdsLogger.info(TAG, "enableHttpDns" + " enable=" + enableHttpDns);
    }

    private void initDnsManager(String baseUrl) {
        Context context = PpsHnAds.get().getContext();
        String host;
        try {
            // A null or empty host makes init use the library variant without a host argument.
            host = getHost(baseUrl);
            if (!TextUtils.isEmpty(host)) {
                dnsManager = HttpDns.init(context, null, host);
            } else {
                dnsManager = HttpDns.init(context, null);
            }
        } catch (Throwable e) {
            AdsLogger.warn(TAG, "initDnsManager: No dependency on HttpDns");
            return;
        }

        HttpDns.HttpDnsConfig.Builder builder = new HttpDns.HttpDnsConfig.Builder();
        builder.setAnalyticsConfig(new DnsEventReporter());

        try {
            String[] keyParts = HnDnsUtil.loadKeyParts(PpsHnAds.get().getContext().getResources());
            String path = keyParts[0];
            String q = keyParts[1];
            String r = keyParts[2];
            // Argument order is path, r, q, not the order in which loadKeyParts returns them.
            String key = KeyUtil.buildKey(path, r, q);
            builder.setSecretKey(key);
        } catch (Throwable e) {
            EventBean eventBean = PublicParamsFactory.getDefaultParams();
            ReportEvent keyFailEvent = new ReportEvent("", eventBean, 30096, "No dependency on TencentDns.");
            keyFailEvent.report();
            AdsLogger.warn(TAG, "initDnsManager: No dependency on TencentDns.");
        }
        dnsManager.applyConfig(builder.build());
        AdsLogger.info(TAG, "initDnsManager HttpDns End.");
    }

    public static boolean isEnableHttpDns() {
        return enableHttpDns;
    }

    /**
     * lookup
     *
     * @param hostname  - url host
     * @return List<InetAddress>
     * @throws UnknownHostException addresses is null
     */
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        AdsLogger.debugFormat(TAG, "lookup hostname:%s,enableHttpDns:%s,dnsManager:%s", hostname,
                enableHttpDns, Objects.nonNull(dnsManager));
        // Checked on every call, so toggling the switch takes effect without rebuilding the
        // holder.
        if (!enableHttpDns || this.dnsManager == null) {
            return Dns.SYSTEM.lookup(hostname);
        }

        AdsLogger.info(TAG, "lookup enableHttpDns && dnsManager not null");

        String addressStr = null;
        // Any error from getIp leaves addressStr null and is handled the same as a failed
        // resolution.
        try {
            addressStr = this.dnsManager.getIp(hostname);
        } catch (Throwable e) {
            AdsLogger.error(TAG, "dnsManager lookup failed, error = " + e);
        }
        EventBean eventBean = PublicParamsFactory.getDefaultParams();
        if (addressStr == null) {
            AdsLogger.info(TAG, "lookup failure.");
            ReportEvent lookupFailEvent = new ReportEvent("", eventBean, 30112, hostname);
            lookupFailEvent.report();
            throw new UnknownHostException("Lookup IP address is null." + hostname);
        } else {
            AdsLogger.info(TAG, "lookup succeed.");
            ReportEvent lookupSuccEvent = new ReportEvent("", eventBean, 30111, addressStr);
            lookupSuccEvent.report();
        }
        // The string from getIp is resolved again with getAllByName, and every address it yields
        // is returned.
        return Arrays.asList(InetAddress.getAllByName(addressStr));
    }

    public Dns getDns() {
        // Created on the first call and reused afterwards, so each holder hands out one resolver.
        if (this.dns == null) {
            this.dns = new HnDnsResolver(this);
        }

        return this.dns;
    }

    /**
     * getHost
     *
     * @param baseUrl baseUrl
     * @return host of the url, or null if the url is empty
     */
    public static String getHost(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            AdsLogger.info(TAG, "getHost()...baseUrl is null.");
            return null;
        }
        // A string without a scheme, such as a bare host name, parses as a relative URI whose host
        // is null.
        Uri uri = Uri.parse(baseUrl);
        String host = uri.getHost();
        AdsLogger.info(TAG, "getHost()...host = " + host);
        return host;
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }
}
