// Stand-in for the ToBid ad SDK's native ads (com.windmill.sdk.natives): a loaded ad shows as a plain view
// in the container (a tap is a click, its "×" closes it) and reports its exposure.
package com.windmill.sdk.natives

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.windmill.sdk.WMAdRequest
import com.windmill.sdk.WMBaseAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo

/**
 * Imitates native ads. Show builds its own label layout rather than the SDK's rendered ad, and it
 * posts exposure to the main looper as soon as the view is added, not when the ad is actually
 * visible on screen.
 */
class WMNativeAdRequest(placementId: String, userId: String?, options: Map<String, Any>?) : WMAdRequest(placementId, userId, options)

class WMNativeAd(context: Context, request: WMNativeAdRequest) : WMBaseAd(request) {
    private var listener: NativeAdLoadListener? = null

    fun loadAd(listener: NativeAdLoadListener) {
        this.listener = listener
        loadAd()
    }

    /** the loaded ads, handed over once */
    fun getNativeADDataList() = generateSequence { takeAd() }.map { WMNativeAdData(it) }.toList()

    override fun onLoadSuccess() { listener?.onFeedAdLoad(request.placementId) }

    override fun onLoadError(error: WindMillError) { listener?.onError(error, request.placementId) }

    interface NativeAdLoadListener {
        fun onError(error: WindMillError, placementId: String)
        fun onFeedAdLoad(placementId: String)
    }
}

class WMNativeAdData(val adInfo: AdInfo) {
    private var view: ViewGroup? = null

    fun show(container: ViewGroup, listener: NativeAdInteractionListener) {
        val context = container.context
        view = LinearLayout(context).apply {
            addView(TextView(context).apply {
                text = "AD · ${adInfo.networkName}"
                setOnClickListener { listener.onADClicked(adInfo) }
            })
            addView(TextView(context).apply {
                text = "×"
                setOnClickListener {
                    destroy()
                    listener.onADClosed(adInfo)
                }
            })
        }
        container.addView(view)
        Handler(Looper.getMainLooper()).post { listener.onADExposed(adInfo) }
    }

    fun destroy() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    interface NativeAdInteractionListener {
        fun onADExposed(adInfo: AdInfo)
        fun onADClicked(adInfo: AdInfo)
        fun onADClosed(adInfo: AdInfo)
    }
}
