/*
 * Holds one process-wide instance with two volatile fields, so a value set on one thread is seen
 * by others. The context must be set before the server URL fallback, or any code here that needs
 * the context, can work.
 */
package com.hihonor.mms.ads.ppskit.base;

import android.content.Context;

import com.hihonor.mms.ads.ppskit.R;

/**
 * The ad service's process-wide state: the application context (set by PPSCoreServiceInit) and
 * the ad server's address.
 */
public final class PpsHnAds {
    private static final PpsHnAds INSTANCE = new PpsHnAds();

    private volatile Context context;

    private volatile String serverUrl;

    private PpsHnAds() {
    }

    public static PpsHnAds get() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The ad server's base URL: the one set, else the pps_ad_server_url setting. */
    public String getServerUrl() {
        // An explicitly set URL wins; with neither a URL nor a context set, this returns null.
        if (serverUrl == null && context != null) {
            return context.getString(R.string.pps_ad_server_url);
        }
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
