/*
 * A read-only bean: the sender fills it and the service only reads it. A client with no earlier
 * init therefore leaves mediaId null and both numbers at the int default of zero.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.HnAdConfig;

/**
 * Command 10013: init for a media app.
 * mediaId, lastInitRequestTime and expire (minutes) are what the client stored from its last successful init.
 */
public class InitContract extends BaseRemoteContract {
    private HnAdConfig hnAdConfig;
    private String mediaId;
    private long lastInitRequestTime;
    private long expire;

    public HnAdConfig getHnAdConfig() {
        return hnAdConfig;
    }

    public String getMediaId() {
        return mediaId;
    }

    public long getLastInitRequestTime() {
        return lastInitRequestTime;
    }

    public long getExpire() {
        return expire;
    }
}
