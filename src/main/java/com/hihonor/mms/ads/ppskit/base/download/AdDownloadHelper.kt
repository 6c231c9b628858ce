/*
 * Each call to of makes a new helper around one ad, while download status lives in one shared map
 * keyed by the ad's unique id. start picks market or system download, marks the ad as downloading
 * and sends a download-start track. downloadInfo reads that status back, and reports installed
 * first whenever the package is present.
 */
package com.hihonor.mms.ads.ppskit.base.download

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.download.marketdownload.MarketDownloadManager
import com.hihonor.mms.ads.ppskit.base.utils.AdUniqueIdUtils
import com.hihonor.mms.ads.ppskit.base.utils.DownloadStatusUtils
import com.hihonor.mms.ads.ppskit.client.AdTrackReporter
import java.util.concurrent.ConcurrentHashMap

/**
 * Installs the app an ad promotes: through the app market when there is one (and the ad allows
 * it, pkgType != 2), else with the system download manager from the ad's download URL. Keeps the
 * download status of each ad that has its ids.
 */
class AdDownloadHelper private constructor(private val baseAd: BaseAd) {
    class DownloadInfo(val status: Int)

    /**
     * Defaults to 1 on every new helper, since of never reuses one.
     */
    private var mode = 1

    /**
     * Built afresh from the three ids on each read; an empty key is never stored or looked up.
     */
    private val key: String
        get() = baseAd.adInfo.let { AdUniqueIdUtils.buildAdUniqueId(it?.adRequestId, it?.adUnitId, it?.adId) }

    val isInstalled: Boolean
        get() = baseAd.appPackage?.takeIf { it.isNotEmpty() }?.let {
            try {
                PpsHnAds.get().context.packageManager.getPackageInfo(it, 0); true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        } ?: false

    /**
     * Example: an installed app wins over a stored downloading state, and a tracked ad with
     * nothing stored gives none.
     */
    val downloadInfo: DownloadInfo
        get() = DownloadInfo(if (isInstalled) DownloadStatusUtils.STATUS_INSTALLED else key.takeIf { it.isNotEmpty() }?.let { statuses[it] } ?: DownloadStatusUtils.STATUS_NONE)

    /** 1 for a tap, 4 for a gesture; sent with the download-start track. */
    fun withMode(mode: Int) = apply { this.mode = mode }

    fun start(context: Context?, source: Int, scene: Int) {
        val ad = baseAd.adInfo ?: return AdsLogger.w(TAG, "start: ad is null")
        val ctx = context ?: PpsHnAds.get().context
        AdsLogger.i(TAG, "start download ${baseAd.appPackage} mode=$mode source=$source scene=$scene")
        // The market is tried only when pkgType is not 2. A false from the market falls back to
        // the download URL.
        val viaMarket = baseAd.pkgType != 2 && MarketDownloadManager.getInstance().download(baseAd.appPackage)
        if (!viaMarket) {
            val url = ad.downloadUrl ?: return AdsLogger.w(TAG, "start: no download url")
            val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(DownloadManager.Request(Uri.parse(url)).setTitle(baseAd.appPackage))
        }
        // Stored as downloading as soon as the request is handed off; nothing in this class clears
        // or updates it afterwards.
        if (key.isNotEmpty()) statuses[key] = DownloadStatusUtils.STATUS_DOWNLOADING
        // No track is sent when the ad has no client context.
        ad.sdkContext?.let {
            AdTrackReporter.reportTrack(3, ad, mapOf("scene" to scene.toString(), "mode" to mode.toString()), it)
        }
    }

    companion object {
        private const val TAG = "AdDownloadHelper"
        private val statuses = ConcurrentHashMap<String, Int>()

        @JvmStatic
        fun of(baseAd: BaseAd) = AdDownloadHelper(baseAd)
    }
}
