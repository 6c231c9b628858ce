/*
 * Acts as a DnsCache that keeps nothing: get always returns null, so every lookup misses, and put
 * drops the list. One shared instance is enough because it holds no state.
 */
package cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Cache that keeps nothing, used when no cache could be created.
 */
public final class NoOpCache implements DnsCache {
    private static final NoOpCache INSTANCE = new NoOpCache();

    private NoOpCache() {
    }

    public static NoOpCache getInstance() {
        return INSTANCE;
    }

    @Override
    public DnsData get(String host) {
        return null;
    }

    @Override
    public void put(List<DnsData> list) {
    }
}
