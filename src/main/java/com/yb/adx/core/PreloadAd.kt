package com.yb.adx.core

import adsdk.AdLoadListener
import com.yb.adx.constant.AdTypeEnum

/**
 * desc: 预加载广告
 *
 */
data class PreloadAd(
    val adType: AdTypeEnum,
    val loadListener: AdLoadListener?,
)
