package com.yb.adx.bean

import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.constant.LeaguePlatformEnum

/**
 * 一次广告展示的信息，md5为该次加载流程的唯一标识
 */
data class AdxInfo(
    val placementId: String,
    val leaguePlatform: LeaguePlatformEnum,
    val leaguePlacementId: String,
    val networkName: String,
    val adSourceId: String,
    val ecpm: String,
    val currency: String,
    val adId: String,
    val segmentId: String,
    val adType: AdTypeEnum,
    val md5: String,
)
