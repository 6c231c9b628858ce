/*
 * Holds a client's load request, read-only here. AdLoad's builder takes these fields one for one
 * and posts them to the ad server.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.Map;

/**
 * Command 10010: load ads for a slot.
 */
public class AdLoadContract extends BaseRemoteContract {
    private AdSlot slot;
    private int adType;
    private String clientRequestId;
    /**
     * When set and the server returns more than one ad, AdLoad caches every ad after the first
     * under the slot id.
     */
    private boolean supportPreCache;
    /**
     * When set, AdLoad cuts the answer down to its first ad.
     */
    private boolean ifOnlyOneAdInfo;
    private Map<String, String> extraParam;

    public AdSlot getSlot() {
        return slot;
    }

    public int getAdType() {
        return adType;
    }

    public String getClientRequestId() {
        return clientRequestId;
    }

    public boolean isSupportPreCache() {
        return supportPreCache;
    }

    public boolean getIfOnlyOneAdInfo() {
        return ifOnlyOneAdInfo;
    }

    public Map<String, String> getExtraParam() {
        return extraParam;
    }
}
