/*
 * A read-only bean for one ad event: the ad, a numeric event type and a string map of extras, all
 * filled by the sender.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Map;

/**
 * Command 10011: an event on an ad (its type code) with extra data such as the scene.
 */
public class EventContract extends BaseRemoteContract {
    private BaseAdInfo ad;
    private int eventType;
    /**
     * May be null when the sender adds no extras; nothing here replaces it with an empty map.
     */
    private Map<String, String> extraData;

    public BaseAdInfo getAd() {
        return ad;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }
}
