/*
 * Contract for one ad network integration. Setup calls initSdk and then initCustomOptions, after
 * which adProvider supplies ad instances and updatePlacementCustomMap changes per-placement string
 * options.
 */
package com.yb.adx.core

import android.app.Application
import com.yb.adx.bean.AdSdkConfig

/**
 * 一个广告SDK（如ToBid）的接入：初始化、流量分组参数与广告实例工厂
 */
internal interface AdSdk {
    val adProvider: AdProvider

    fun initSdk(app: Application, config: AdSdkConfig?)

    fun initCustomOptions()

    fun updatePlacementCustomMap(placementId: String, pairList: List<Pair<String, String>>)
}
