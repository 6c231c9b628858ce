/*
 * Resolves a host through the platform resolver into DnsData typed TYPE_LOCAL with source system.
 */
package resolver;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The system resolver (InetAddress). Its answers carry the default TTL.
 */
public class DefaultResolver implements Resolver {

    @Override
    public DnsData lookup(String host) {
        try {
            List<String> ips = new ArrayList<>();
            // Blocks the calling thread; the system may return several addresses, all kept in
            // order.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
            return new DnsData.Builder(host).setType(TYPE_LOCAL).setIps(ips).setSource("system")
                    .setTimestamp(System.currentTimeMillis()).build();
        } catch (UnknownHostException e) {
            // Only an unknown host becomes null; other exceptions propagate to the caller.
            Logger.w("DefaultResolver", "[lookup]: " + host + " " + e.getMessage());
            return null;
        }
    }

    @Override
    public int getErrorCode() {
        // Failures count as local failures in batch lookups.
        return TYPE_LOCAL;
    }
}
