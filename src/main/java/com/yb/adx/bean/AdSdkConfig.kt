/*
 * Holds the ad strategy sent by the backend and parses it from JSON. parse gives every field the
 * same default as the constructor, so a missing key produces exactly the value an empty config
 * would have. The two maps are copied as string-to-string pairs out of nested JSON objects.
 */
package com.yb.adx.bean

import org.json.JSONObject

/**
 * 后台下发的广告策略：每种广告类型的广告id（[com.yb.adx.constant.AdTypeEnum.getType]为key）、
 * 按广告位key配置的广告id与各开关
 */
data class AdSdkConfig(
    val adIds: Map<Int, String> = emptyMap(),
    val placements: Map<String, String> = emptyMap(),
    val videoSplashAdEnabled: Boolean = false,
    val splashAdLoadTimeout: Long = 5000,
    val videoSplashAdTimerSeconds: Int = 5,
    val videoSplashAdSkipVisible: Boolean = true,
    val channelName: String = "",
    val subChannelEnabled: Boolean = false,
) {
    companion object {
        fun parse(json: JSONObject) = AdSdkConfig(
            adIds = json.optJSONObject("adIds").toMap().mapKeys { it.key.toInt() },
            placements = json.optJSONObject("placements").toMap(),
            videoSplashAdEnabled = json.optBoolean("videoSplashAdEnabled"),
            splashAdLoadTimeout = json.optLong("splashAdLoadTimeout", 5000),
            videoSplashAdTimerSeconds = json.optInt("videoSplashAdTimerSeconds", 5),
            videoSplashAdSkipVisible = json.optBoolean("videoSplashAdSkipVisible", true),
            channelName = json.optString("channelName"),
            subChannelEnabled = json.optBoolean("subChannelEnabled"),
        )

        private fun JSONObject?.toMap(): Map<String, String> =
            this?.keys()?.asSequence()?.associateWith { getString(it) }.orEmpty()
    }
}
