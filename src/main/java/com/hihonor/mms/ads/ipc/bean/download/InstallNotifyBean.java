/*
 * Holds what the media app needs to match an install notice to its ad. Only status has a setter,
 * so the service can update the last state of a bean it already holds while the ids stay exactly
 * as received.
 */
package com.hihonor.mms.ads.ipc.bean.download;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

/**
 * A download whose install the media app wants to hear about: the ad's ids, the app's package,
 * the last download status, and whether the app opens by itself after install.
 */
public class InstallNotifyBean {
    private String adId;
    private String adUnitId;
    private String adRequestId;
    private String appPackage;
    private int status;
    private boolean autoOpen;
    private BaseAdInfo adInfo;

    public String getAdId() {
        return adId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * The full ad, kept beside the copied ids; nothing here keeps the two in step.
     */
    public BaseAdInfo getAdInfo() {
        return adInfo;
    }
}
