/*
 * Adapts HttpDnsHolder to OkHttp's Dns interface, so an OkHttp client resolves hosts through the
 * holder; when the holder throws UnknownHostException, the lookup falls back to the single default
 * address from HnDnsUtil.
 */
package com.hihonor.mms.ads.ppskit.base.net.dns;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Dns Resolver For HttpDns
 *
 */

public final class HnDnsResolver implements Dns {
    private static final String TAG = "HnDns";

    private final HttpDnsHolder httpDnsHolder;

    public HnDnsResolver(HttpDnsHolder httpDnsHolder) {
        this.httpDnsHolder = httpDnsHolder;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        try {
            return this.httpDnsHolder.lookup(hostname);
        } catch (UnknownHostException exception) {
            AdsLogger.error(TAG, "lookup()...exception = " + exception);
            // An UnknownHostException thrown by this second lookup is not caught here and reaches
            // OkHttp.
            return Collections.singletonList(InetAddress.getByName(HnDnsUtil.getDefaultIp()));
        }
    }
}
