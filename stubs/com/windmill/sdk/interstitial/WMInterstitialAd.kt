// Stand-in for the ToBid ad SDK's interstitial (com.windmill.sdk.interstitial): show plays start, end, close.
package com.windmill.sdk.interstitial

import android.app.Activity
import com.windmill.sdk.WMAdRequest
import com.windmill.sdk.WMBaseAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo

/**
 * Imitates the interstitial ad. Show draws nothing, ignores its activity and options, and never
 * reports a click, whereas the SDK shows the ad over the activity and reports taps.
 */
class WMInterstitialAdRequest(placementId: String, userId: String?, options: Map<String, Any>?) : WMAdRequest(placementId, userId, options)

interface WMInterstitialAdListener {
    fun onInterstitialAdLoadSuccess(placementId: String)
    fun onInterstitialAdLoadError(error: WindMillError, placementId: String)
    fun onInterstitialAdPlayStart(adInfo: AdInfo)
    fun onInterstitialAdPlayError(error: WindMillError, placementId: String)
    fun onInterstitialAdPlayEnd(adInfo: AdInfo)
    fun onInterstitialAdClicked(adInfo: AdInfo)
    fun onInterstitialAdClosed(adInfo: AdInfo)
}

class WMInterstitialAd(activity: Activity, request: WMInterstitialAdRequest) : WMBaseAd(request) {
    private var listener: WMInterstitialAdListener? = null

    fun setInterstitialAdListener(listener: WMInterstitialAdListener) {
        this.listener = listener
    }

    override fun onLoadSuccess() { listener?.onInterstitialAdLoadSuccess(request.placementId) }

    override fun onLoadError(error: WindMillError) { listener?.onInterstitialAdLoadError(error, request.placementId) }

    fun show(activity: Activity, options: HashMap<String, String>?) {
        val ad = takeAd() ?: return play({ listener?.onInterstitialAdPlayError(notReady(), request.placementId) })
        play({ listener?.onInterstitialAdPlayStart(ad) }, { listener?.onInterstitialAdPlayEnd(ad) }, { listener?.onInterstitialAdClosed(ad) })
    }
}
