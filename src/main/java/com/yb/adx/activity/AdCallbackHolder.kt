/*
 * Holds the externally supplied splash ad load and play listeners, which stay no-op listeners
 * until callers replace them.
 */
package com.yb.adx.activity

import adsdk.AdLoadListener2
import adsdk.AdPlayListener

/**
 * 开屏广告对外的回调监听器
 */
object AdCallbackHolder {
    var adLoadListener: AdLoadListener2? = AdLoadListener2 { ecpm: Number -> }
    var adPlayListener: AdPlayListener = object : AdPlayListener {
        override fun onAdClosed(isCountdownCompleted: Boolean) {
        }
    }
}
