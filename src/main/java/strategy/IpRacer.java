/*
 * Races a host's ips by TCP connect and caches the resulting order per host in a concurrent map,
 * kept with a copy of the input list and a timestamp.
 */
package strategy;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Orders a host's ips by TCP connect time to port 443, fastest first; ips that could not be
 * reached keep their order at the end. A host's order is reused for the interval (10 min unless
 * set) while its ip list stays the same.
 */
public class IpRacer {
    private static final int PORT = 443;
    /**
     * Each unreachable ip costs up to a second, and ips are tried one by one on the calling
     * thread.
     */
    private static final int CONNECT_TIMEOUT_MS = 1000;

    private long intervalMillis = TimeUnit.MINUTES.toMillis(10);

    private final Map<String, Raced> results = new ConcurrentHashMap<>();

    public void setInterval(long interval, TimeUnit unit) {
        this.intervalMillis = unit.toMillis(interval);
    }

    public List<String> race(String host, List<String> ips) {
        Raced last = results.get(host);
        long now = System.currentTimeMillis();
        // Reuse needs an equal list in the same order and an age under the interval: raced at 0
        // with 10 minutes, a call at 9 minutes reuses the order.
        if (last != null && last.ips.equals(ips) && now - last.time < intervalMillis) {
            return last.order;
        }

        Map<String, Long> costs = new HashMap<>();
        for (String ip : ips) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, PORT), CONNECT_TIMEOUT_MS);
                costs.put(ip, System.nanoTime() - start);
            } catch (Exception e) {
                // MAX_VALUE sorts failures last; List.sort is stable, so they keep their input
                // order.
                costs.put(ip, Long.MAX_VALUE);
            }
        }
        List<String> order = new ArrayList<>(ips);
        order.sort((a, b) -> Long.compare(costs.get(a), costs.get(b)));
        // Stores a copy of the input so later changes to the caller's list do not alter the cache
        // comparison.
        results.put(host, new Raced(new ArrayList<>(ips), order, now));
        return order;
    }

    private static final class Raced {
        final List<String> ips;
        final List<String> order;
        final long time;

        Raced(List<String> ips, List<String> order, long time) {
            this.ips = ips;
            this.order = order;
            this.time = time;
        }
    }
}
