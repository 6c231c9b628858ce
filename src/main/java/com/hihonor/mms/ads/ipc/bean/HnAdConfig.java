/*
 * A one-field bean filled from outside; nothing here sets appId.
 */
package com.hihonor.mms.ads.ipc.bean;

/**
 * The media's ad configuration sent with init: the app id the ad platform knows it by.
 */
public class HnAdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }
}
