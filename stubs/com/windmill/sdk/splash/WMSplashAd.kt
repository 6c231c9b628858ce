// Stand-in for the ToBid ad SDK's splash (com.windmill.sdk.splash): show puts a plain ad view in the
// container (a tap is a click) and plays present, then close.
package com.windmill.sdk.splash

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.windmill.sdk.WMAdRequest
import com.windmill.sdk.WMBaseAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo

/**
 * Imitates the splash ad. The container gets only a text label naming the network, where the SDK
 * renders the ad's own creative.
 */
class WMSplashAdRequest(placementId: String, userId: String?, options: Map<String, Any>?) : WMAdRequest(placementId, userId, options)

interface WMSplashAdListener {
    fun onSplashAdSuccessLoad(placementId: String)
    fun onSplashAdFailToLoad(error: WindMillError, placementId: String)
    fun onSplashAdSuccessPresent(adInfo: AdInfo)
    fun onSplashAdClicked(adInfo: AdInfo)
    fun onSplashClosed(adInfo: AdInfo)
}

class WMSplashAd(private val activity: Activity, request: WMSplashAdRequest, private val listener: WMSplashAdListener) : WMBaseAd(request) {
    override fun onLoadSuccess() = listener.onSplashAdSuccessLoad(request.placementId)

    override fun onLoadError(error: WindMillError) = listener.onSplashAdFailToLoad(error, request.placementId)

    fun show(container: ViewGroup) {
        val ad = takeAd() ?: return play({ listener.onSplashAdFailToLoad(notReady(), request.placementId) })
        container.addView(TextView(activity).apply {
            text = "AD · ${ad.networkName}"
            setOnClickListener { listener.onSplashAdClicked(ad) }
        })
        play({ listener.onSplashAdSuccessPresent(ad) }, { listener.onSplashClosed(ad) })
    }
}
