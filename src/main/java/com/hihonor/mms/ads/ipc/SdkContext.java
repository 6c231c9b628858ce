/*
 * Read-only value object. Its fields have getters but no setters, so they keep their defaults,
 * null strings and sdkType 0, until something writes the fields directly.
 */
package com.hihonor.mms.ads.ipc;

/**
 * Who is calling: the client SDK's package and type, the media app it serves, the media's cp
 * package and its last location. Sent as JSON inside each command's contract.
 */
public class SdkContext {
    private String packageName;
    private String mediaPackageName;
    private String cpPackageName;
    private String mediaLocation;
    /**
     * An int type code; 0 when it was never set.
     */
    private int sdkType;

    public String getPackageName() {
        return packageName;
    }

    public String getMediaPackageName() {
        return mediaPackageName;
    }

    public String getCpPackageName() {
        return cpPackageName;
    }

    public String getMediaLocation() {
        return mediaLocation;
    }

    public int getSdkType() {
        return sdkType;
    }
}
