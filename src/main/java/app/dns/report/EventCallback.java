/*
 * Receives a reported event type together with its flattened parameter map.
 */
package app.dns.report;

import com.hihonor.hm.httpdns.sa.EventType;

import java.util.Map;

public interface EventCallback {

    void onEvent(EventType eventType, Map<String, Object> params);
}
