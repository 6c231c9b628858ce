// Stand-in for the vivo ad SDK (outside code, not served by any registry): the ad's ending card settings.
package com.vivo.ad.model;

public class EndingCardConfig {

    private final boolean wipeEnabled;
    private final WipeConfig wipeConfig;
    private final int slideArea;

    public EndingCardConfig(boolean wipeEnabled, WipeConfig wipeConfig, int slideArea) {
        this.wipeEnabled = wipeEnabled;
        this.wipeConfig = wipeConfig;
        this.slideArea = slideArea;
    }

    public boolean isWipeEnabled() {
        return wipeEnabled;
    }

    public WipeConfig getWipeConfig() {
        return wipeConfig;
    }

    public int getSlideArea() {
        return slideArea;
    }
}
