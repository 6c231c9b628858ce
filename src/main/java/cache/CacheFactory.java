/*
 * Wraps the context's CacheStore in a DnsCache that keeps DNS answers by host name. get turns a
 * stored CacheEntry back into DnsData, and put stores each answer as a new CacheEntry under its
 * host. create makes the store once per call, and the returned cache captures it.
 */
package cache;

import android.content.Context;

import app.cache.CacheStore;
import data.CacheEntry;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Builds the DNS cache over the context's store (app.cache.ContextCache).
 */
public final class CacheFactory {

    private CacheFactory() {
    }

    /** Throws when the context cannot give a store; HttpDns then uses NoOpCache. */
    public static DnsCache create(Context context) {
        final CacheStore store = app.cache.CacheFactory.createContextCache(context);
        return new DnsCache() {
            @Override
            public DnsData get(String host) {
                CacheEntry entry = store.get(host);
                // A miss stays null; a hit is rebuilt with setFromCache(true), so callers can tell
                // the answer came from the cache and not from a fresh lookup.
                return entry == null ? null : entry.getData().toBuilder().setFromCache(true).build();
            }

            @Override
            public void put(List<DnsData> list) {
                // An empty list writes nothing; each answer is stored separately under the key its
                // getHost returns.
                for (DnsData each : list) {
                    store.put(each.getHost(), new CacheEntry(each));
                }
            }
        };
    }
}
