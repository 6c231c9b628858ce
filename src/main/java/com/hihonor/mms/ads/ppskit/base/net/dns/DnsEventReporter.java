/*
 * Receives HTTP DNS library events through EventCallback and logs them: the full parameter map at
 * debug level, only the event type name at info level.
 */
package com.hihonor.mms.ads.ppskit.base.net.dns;

import com.hihonor.adsdk.common.log.AdsLogger;
import com.hihonor.hm.httpdns.sa.EventType;

import java.util.Map;

import app.dns.report.EventCallback;

/**
 * Dns EventReporter
 *
 */
public class DnsEventReporter implements EventCallback {
    private static final String TAG = "HnDnsDataReporter";
    @Override
    public void onEvent(EventType eventType, Map<String, Object> params) {
        AdsLogger.debug(TAG, eventType + ":" + params.toString());
        AdsLogger.info(TAG, "eventType: " + eventType.name());
    }
}
