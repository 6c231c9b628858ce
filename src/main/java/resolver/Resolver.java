/*
 * Contract for one DNS source: single lookups return null on failure, and the batch default fills
 * failures with placeholders typed by getErrorCode.
 */
package resolver;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.ArrayList;
import java.util.List;

/**
 * A DNS source. DnsManager tries the configured resolvers in order and reports a failure as
 * DnsData.create(host, getErrorCode()), so the error code is the type the failure is counted
 * under: TYPE_LOCAL makes it a local failure, any other value a request failure.
 */
public interface Resolver {

    /** Type of the answers of the system resolver. */
    int TYPE_LOCAL = 1;

    /** Type of the answers of an HTTP DNS service. */
    int TYPE_HTTP = 2;

    /** Returns the answer for the host, or null when the lookup failed. */
    DnsData lookup(String host);

    /** Returns one entry for each host, in order; a host that failed has an entry without ips. */
    default List<DnsData> lookupBatch(List<String> hosts) {
        // One result per input host, in input order, duplicates included.
        List<DnsData> result = new ArrayList<>(hosts.size());
        // Lookups run one after another on the calling thread.
        for (String host : hosts) {
            DnsData data = lookup(host);
            // Hosts [a, b] with b failing give [a's answer, DnsData.create(b, getErrorCode())].
            result.add(data != null ? data : DnsData.create(host, getErrorCode()));
        }
        return result;
    }

    int getErrorCode();
}
