/*
 * A read-only bean for one timing report: the sender fills it and the service only reads it.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;

import java.util.Map;

/**
 * Command 10017: a timing point of a load request, or (type 25) a map of render times.
 */
public class AdLoadTimeContract extends BaseRemoteContract {
    private String clientReqId;
    private int timeType;
    /**
     * Read together with timeType; nothing here checks it, so a zero passes through unchanged.
     */
    private long timestamp;
    private Map<String, String> eventMap;

    public String getClientReqId() {
        return clientReqId;
    }

    public int getTimeType() {
        return timeType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getEventMap() {
        return eventMap;
    }
}
