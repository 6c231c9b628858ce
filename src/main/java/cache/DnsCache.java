package cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Host-keyed store of DNS answers used by DnsManager.
 */
public interface DnsCache {

    /** Returns the cached answer for the host, marked as from cache, or null. */
    DnsData get(String host);

    /** Stores each answer under its host, replacing what was there. */
    void put(List<DnsData> list);
}
