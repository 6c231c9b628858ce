/*
 * Receives each DNS event with its record and a shared parameter map.
 */
package app.dns.report;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.sa.EventType;

import java.util.Map;

public interface DnsEventListener {

    void onDnsEvent(EventType eventType, DnsData data, Map<String, Object> map);

}
