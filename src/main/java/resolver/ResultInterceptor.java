/*
 * Hook that may replace a host's resolved ips before they are returned.
 */
package resolver;

import java.util.List;

/**
 * Rewrites the ips handed to the caller of DnsManager.getAllIps (empty when resolution failed).
 */
public interface ResultInterceptor {

    List<String> intercept(String host, List<String> ips);
}
