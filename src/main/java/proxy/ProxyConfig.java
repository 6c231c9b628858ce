/*
 * Builds the full relay URL once, from parts or from a given URL, and exposes it unchanged.
 */
package proxy;

import android.text.TextUtils;

/**
 * A relay that HTTP DNS lookups are sent to in place of the server. The type is the URL scheme
 * (https when empty).
 */
public class ProxyConfig {
    private final String url;

    private ProxyConfig(String url) {
        this.url = url;
    }

    /** An empty port leaves it to the scheme; the path may start with a slash or not. */
    public static ProxyConfig create(String host, String port, String path, String type) {
        String url = scheme(type) + "://" + host + (TextUtils.isEmpty(port) ? "" : ":" + port);
        if (!TextUtils.isEmpty(path)) {
            url += path.startsWith("/") ? path : "/" + path;
        }
        return new ProxyConfig(url);
    }

    /** A url without a scheme gets the type's. */
    public static ProxyConfig fromUrl(String url, String type) {
        // Only the presence of "://" is checked; a scheme already in the url is kept even when the
        // type differs.
        return new ProxyConfig(url.contains("://") ? url : scheme(type) + "://" + url);
    }

    private static String scheme(String type) {
        return TextUtils.isEmpty(type) ? "https" : type;
    }

    public String getUrl() {
        return url;
    }
}
