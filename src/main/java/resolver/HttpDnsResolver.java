/*
 * Each lookup builds a query URL from the fixed service URL, optionally signs it, makes one
 * blocking GET with a whole-call timeout and turns the ips array into DnsData. Every failure path
 * returns null so callers record a request failure.
 */
package resolver;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Queries an HTTP DNS service: GET {url}?host=..&appId=..&region=..[&sign=..], answered with
 * {"host": .., "ips": [..], "ttl": seconds}. The sign is the hex HMAC-SHA256 of the host under the
 * secret key, sent for the seckey hosts (for every host when no list is set).
 */
public class HttpDnsResolver implements Resolver {
    private final HttpUrl url;
    private final String appId;
    private final String region;
    private final String secretKey;
    private final List<String> seckeyHosts;
    private final OkHttpClient client;

    public HttpDnsResolver(String url, String appId, String region, long timeoutMillis,
            String secretKey, List<String> seckeyHosts) {
        // Parsed once; a malformed url throws IllegalArgumentException here rather than on lookup.
        this.url = HttpUrl.get(url);
        this.appId = appId;
        this.region = region;
        this.secretKey = secretKey;
        this.seckeyHosts = seckeyHosts;
        // callTimeout bounds the whole call, from connect through body read.
        this.client = new OkHttpClient.Builder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public DnsData lookup(String host) {
        // addQueryParameter percent-encodes the host; a null appId or region is simply left out.
        HttpUrl.Builder query = url.newBuilder().addQueryParameter("host", host);
        if (appId != null) {
            query.addQueryParameter("appId", appId);
        }
        if (region != null) {
            query.addQueryParameter("region", region);
        }
        try {
            // Signs only when a key is set: a null list signs every host, an empty list signs
            // none.
            if (secretKey != null && (seckeyHosts == null || seckeyHosts.contains(host))) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
                StringBuilder sign = new StringBuilder();
                for (byte b : mac.doFinal(host.getBytes("UTF-8"))) {
                    // Two lowercase hex digits per byte, so the 32-byte HMAC gives 64 characters.
                    sign.append(String.format("%02x", b));
                }
                query.addQueryParameter("sign", sign.toString());
            }
            try (Response response = client.newCall(new Request.Builder().url(query.build()).build()).execute()) {
                // Any non-2xx status is a failure, logged with its code.
                if (!response.isSuccessful()) {
                    Logger.w("HttpDnsResolver", "[lookup]: " + host + " HTTP " + response.code());
                    return null;
                }
                JSONObject json = new JSONObject(response.body().string());
                // A missing or non-array ips field throws JSONException, caught below as a
                // failure.
                JSONArray array = json.getJSONArray("ips");
                List<String> ips = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    ips.add(array.getString(i));
                }
                // An answer without ips is treated as a failure, not an empty success.
                if (ips.isEmpty()) {
                    return null;
                }
                // A missing ttl reads as 0; the source records which service host answered.
                return new DnsData.Builder(host).setType(TYPE_HTTP).setIps(ips)
                        .setTtl(json.optLong("ttl")).setSource(url.host())
                        .setTimestamp(System.currentTimeMillis()).build();
            }
        } catch (Exception e) {
            // Key, network and parse errors all end here.
            Logger.w("HttpDnsResolver", "[lookup]: " + host + " " + e);
            return null;
        }
    }

    @Override
    public int getErrorCode() {
        return TYPE_HTTP;
    }
}
