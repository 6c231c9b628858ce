/*
 * Keeps the view values that BaseAdView stores for each ad info. When the ad is reported, it
 * merges them with the ad id and source into the query of the ad's exposure or impression tracking
 * URLs. Each set of stored values is used by one report only.
 */
package com.hihonor.mms.ads.ppskit.base.exposure

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.report.track.TrackSender
import java.util.Collections
import java.util.WeakHashMap

/**
 * Reports an ad's exposure or impression to its tracking URLs, with the view values a BaseAdView
 * set for the same ad info.
 */
class ExposureReporter private constructor() {
    /**
     * Weak keys let an ad info that is no longer referenced drop its values. The synchronized
     * wrapper guards the map itself.
     */
    private val viewParams = Collections.synchronizedMap(WeakHashMap<BaseAdInfo, Map<String, String?>>())

    internal fun putViewParams(ad: BaseAdInfo, params: Map<String, String?>) {
        viewParams[ad] = params
    }

    fun reportExposure(baseAd: BaseAd, source: Int) = report(baseAd, source, false)

    fun reportImpression(baseAd: BaseAd, source: Int) = report(baseAd, source, true)

    private fun report(baseAd: BaseAd, source: Int, impression: Boolean) {
        // An ad without info is neither reported nor logged.
        val ad = baseAd.adInfo ?: return
        AdsLogger.i(TAG, "report ${if (impression) "impression" else "exposure"} ${ad.adId}")
        // remove hands the values to this report and to no later one. With none stored, the query
        // has only ad_id and source, and these two override view values of the same name.
        val params = HashMap<String, String?>(viewParams.remove(ad) ?: emptyMap())
        params["ad_id"] = ad.adId
        params["source"] = source.toString()
        // A null URL list sends nothing.
        TrackSender.send(if (impression) ad.trackUrl?.imp else ad.trackUrl?.exposure, params)
    }

    companion object {
        private const val TAG = "ExposureReporter"
        private val INSTANCE by lazy { ExposureReporter() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
