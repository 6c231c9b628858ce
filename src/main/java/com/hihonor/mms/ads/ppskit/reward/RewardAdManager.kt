/*
 * A lazily created singleton. It takes the image address from the listener's ad and hands the load
 * to GlideLoadBuild, and the same listener hears the outcome.
 */
package com.hihonor.mms.ads.ppskit.reward

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.net.glide.GlideLoadBuild

/** Loads a reward ad's material into the image cache before its page shows it. */
class RewardAdManager private constructor() {

    fun loadRewardAd(adId: String?, listener: RewardLoadListener) {
        AdsLogger.i(TAG, "loadRewardAd $adId")
        val url = listener.ad?.imageUrl
        // An empty ad id or image address fails at once through the listener, with no load
        // started.
        if (adId.isNullOrEmpty() || url.isNullOrEmpty()) {
            return listener.onImageFailed("reward ad $adId has no material")
        }
        GlideLoadBuild(PpsHnAds.get().context, url).listener(listener).load(1)
    }

    companion object {
        private const val TAG = "RewardAdManager"
        private val INSTANCE by lazy { RewardAdManager() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
