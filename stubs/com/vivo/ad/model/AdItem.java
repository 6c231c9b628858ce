// Stand-in for the vivo ad SDK (outside code, not served by any registry): the ad model.
package com.vivo.ad.model;

public class AdItem {

    private final EndingCardConfig endingCardConfig;
    private final String materialInfo;

    /** materialInfo: the ad's title text. */
    public AdItem(EndingCardConfig endingCardConfig, String materialInfo) {
        this.endingCardConfig = endingCardConfig;
        this.materialInfo = materialInfo;
    }

    public EndingCardConfig getEndingCardConfig() {
        return endingCardConfig;
    }

    public String getMaterialInfo() {
        return materialInfo;
    }
}
