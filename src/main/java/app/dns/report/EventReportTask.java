/*
 * Delivers one DNS event, when run, to a list of listeners and to a single callback. run builds a
 * shared map holding the current network type and hands it, with the raw DNS data, to every
 * listener in list order. If a callback exists, reportEvent then maps the incoming event to a
 * reported type, flattens the DNS data into key-value pairs, merges the shared map over them and
 * passes the result to the callback. Either target may be null; when both are null the task does
 * nothing.
 */
package app.dns.report;

import dns.HttpDns;

import network.NetworkUtils;

import resolver.Resolver;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.sa.EventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReportTask implements Runnable {

    private final List<DnsEventListener> listeners;
    private final DnsData dnsData;
    private final EventType eventType;
    private final EventCallback callback;

    public EventReportTask(final List<DnsEventListener> listeners, EventCallback callback,
            EventType eventType, final DnsData data) {
        this.listeners = listeners;
        this.callback = callback;
        this.eventType = eventType;
        this.dnsData = data;
    }

    public static EventReportTask create(EventType eventType, final DnsData data, List<DnsEventListener> listeners,
            EventCallback callback) {
        return new EventReportTask(listeners, callback, eventType, data);
    }

    @Override
    public void run() {
        // Returning early skips the network-type lookup when nobody would receive the map.
        if (listeners == null && callback == null) {
            return;
        }

        final HashMap<String, Object> map = new HashMap<>();
        map.put("network_type", NetworkUtils.getNetworkType(HttpDns.getInstance().getContext()));

        if (listeners != null) {
            for (DnsEventListener listener : listeners) {
                listener.onDnsEvent(eventType, dnsData, map);
            }
        }
        if (callback != null) {
            reportEvent(map);
        }
    }

    private void reportEvent(Map<String, Object> params) {
        Map<String, Object> paramsMap = new HashMap<>();
        EventType reportedType;
        // event types are matched by ordinal; the local or request variant depends on the DNS data type
        switch (eventType.ordinal()) {
            // Ordinal 5 picks LOCAL when the data type equals Resolver.TYPE_LOCAL and REQUEST
            // otherwise; ordinal 6 splits the same way into the two failure types.
            case 5:
                reportedType = dnsData.getType() == Resolver.TYPE_LOCAL ? EventType.LOCAL : EventType.REQUEST;
                break;
            case 6:
                reportedType = dnsData.getType() == Resolver.TYPE_LOCAL ? EventType.LOCAL_FAILURE : EventType.REQUEST_FAILURE;
                break;
            // Any other incoming ordinal reports ANALYSIS whatever the data type.
            default:
                reportedType = EventType.ANALYSIS;
                break;
        }
        switch (reportedType.ordinal()) {
            // Reported ordinals 0 to 2 count as success and also send IPs, TTL and server; every
            // other reported type sends is_success 0 with only type, host and cache flag.
            case 0:
            case 1:
            case 2:
                paramsMap.put("is_success", 1);
                paramsMap.put("analysis_type", dnsData.getType());
                paramsMap.put("host", dnsData.getHost());
                paramsMap.put("analysis_ip", dnsData.getIps());
                paramsMap.put("ttl", dnsData.getTtl());
                paramsMap.put("dns_server_ip", dnsData.getSource());
                paramsMap.put("is_cache", dnsData.getCacheFlag());
                break;
            default:
                paramsMap.put("is_success", 0);
                paramsMap.put("analysis_type", dnsData.getType());
                paramsMap.put("host", dnsData.getHost());
                paramsMap.put("is_cache", dnsData.getCacheFlag());
                break;
        }
        // Applied last, so a key in params, including any key a listener put into the shared map,
        // replaces the same key set above.
        paramsMap.putAll(params);
        callback.onEvent(reportedType, paramsMap);

    }
}
