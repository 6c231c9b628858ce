/*
 * Wraps one loaded ToBid native ad so callers can render it into a container with an interaction
 * listener and destroy it later. Both calls go straight to the SDK object.
 */
package com.yb.adx.tobid.core

import android.view.ViewGroup
import com.windmill.sdk.natives.WMNativeAdData

/**
 * 一条已加载、待展示的ToBid信息流广告
 */
class ToBidNativeSplashAd(private val adData: WMNativeAdData) {
    fun show(container: ViewGroup, listener: WMNativeAdData.NativeAdInteractionListener) = adData.show(container, listener)

    fun destroy() = adData.destroy()
}
