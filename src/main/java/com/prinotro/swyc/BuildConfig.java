package com.prinotro.swyc;

public final class BuildConfig {
    /** The app's id on the ad platform (AdSdkConfigImpl.getAppId). */
    public static final int mpAppId = 10001;
}
