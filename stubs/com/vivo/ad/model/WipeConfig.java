// Stand-in for the vivo ad SDK (outside code, not served by any registry): the wipe gesture settings.
package com.vivo.ad.model;

public class WipeConfig {

    private final float distanceThreshold;

    public WipeConfig(float distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }
}
