/*
 * Carries one ad load's slot id and ad context, along with the caller's SdkContext. Only
 * sdkContext has a setter; slotId and adContext stay null unless something writes the fields
 * directly.
 */
package com.hihonor.mms.ads.ipc.bean;

import com.hihonor.mms.ads.ipc.SdkContext;

/**
 * The ad slot a load asks for: its id, the media's ad context (JSON) and the caller's context.
 */
public class AdSlot {
    private String slotId;
    private String adContext;
    private SdkContext sdkContext;

    public String getSlotId() {
        return slotId;
    }

    public String getAdContext() {
        return adContext;
    }

    public SdkContext getSdkContext() {
        return sdkContext;
    }

    /**
     * Replaces any context already set, and passing null clears it.
     */
    public void setSdkContext(SdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }
}
