// Stand-in for the ToBid ad SDK's reward video (com.windmill.sdk.reward): show plays start, reward, end, close.
package com.windmill.sdk.reward

import android.app.Activity
import com.windmill.sdk.WMAdRequest
import com.windmill.sdk.WMBaseAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo

/**
 * Imitates the reward video. Show plays nothing, ignores its activity and options, and never
 * reports a click, whereas the SDK plays the video over the activity and reports taps.
 */
class WMRewardAdRequest(placementId: String, userId: String?, options: Map<String, Any>?) : WMAdRequest(placementId, userId, options)

class WMRewardInfo

interface WMRewardAdListener {
    fun onVideoAdLoadSuccess(placementId: String)
    fun onVideoAdLoadError(error: WindMillError, placementId: String)
    fun onVideoAdPlayStart(adInfo: AdInfo)
    fun onVideoAdPlayError(error: WindMillError, placementId: String)
    fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo?)
    fun onVideoAdPlayEnd(adInfo: AdInfo)
    fun onVideoAdClicked(adInfo: AdInfo)
    fun onVideoAdClosed(adInfo: AdInfo)
}

class WMRewardAd(activity: Activity, request: WMRewardAdRequest) : WMBaseAd(request) {
    private var listener: WMRewardAdListener? = null

    fun setRewardedAdListener(listener: WMRewardAdListener) {
        this.listener = listener
    }

    override fun onLoadSuccess() { listener?.onVideoAdLoadSuccess(request.placementId) }

    override fun onLoadError(error: WindMillError) { listener?.onVideoAdLoadError(error, request.placementId) }

    fun show(activity: Activity, options: HashMap<String, String>?) {
        val ad = takeAd() ?: return play({ listener?.onVideoAdPlayError(notReady(), request.placementId) })
        play({ listener?.onVideoAdPlayStart(ad) }, { listener?.onVideoRewarded(ad, WMRewardInfo()) },
            { listener?.onVideoAdPlayEnd(ad) }, { listener?.onVideoAdClosed(ad) })
    }
}
