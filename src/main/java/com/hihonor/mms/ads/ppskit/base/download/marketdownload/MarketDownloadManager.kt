package com.hihonor.mms.ads.ppskit.base.download.marketdownload

import android.content.Intent
import android.net.Uri
import com.hihonor.mms.ads.ppskit.base.PpsHnAds

/** Hands app downloads to the device's app market (market:// intents) when one is installed. */
class MarketDownloadManager private constructor() {

    /**
     * A null package becomes an empty id. NEW_TASK is needed because the intent is started from
     * the service's context, not from an activity.
     */
    private fun marketIntent(pkg: String?) =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${pkg ?: ""}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun isEnabled(): Boolean =
        PpsHnAds.get().context.packageManager.resolveActivity(marketIntent(""), 0) != null

    /** Opens the market page of the app; false when there is no market or no package name. */
    fun download(appPackage: String?): Boolean {
        // Returns before any activity lookup when the name is null or empty.
        if (appPackage.isNullOrEmpty() || !isEnabled()) return false
        PpsHnAds.get().context.startActivity(marketIntent(appPackage))
        return true
    }

    companion object {
        private val INSTANCE by lazy { MarketDownloadManager() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
