/*
 * A lazily created single instance that sends click tracks.
 */
package com.hihonor.mms.ads.ppskit.base.api

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.report.track.TrackSender

/** Reports a click on an ad to the ad's click tracking URLs. */
class AdActionTracker private constructor() {

    fun track(baseAd: BaseAd, params: Map<String, String?> = emptyMap()) {
        val ad = baseAd.adInfo ?: return AdsLogger.w(TAG, "track: ad is null")
        // The ad's ids are added last, so they override any caller entries under ad_id or
        // request_id. A null click list is still passed on to TrackSender.
        TrackSender.send(ad.trackUrl?.click, params + mapOf("ad_id" to ad.adId, "request_id" to ad.adRequestId))
    }

    companion object {
        private const val TAG = "AdActionTracker"
        private val INSTANCE by lazy { AdActionTracker() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
