/*
 * Reports one ad's playback: when it is shown or clicked, an error, the reward, and the close with
 * whether a reward was earned.
 */
package adsdk

import com.yb.adx.bean.AdxInfo

/**
 * 广告播放监听，只有关闭必须实现
 */
fun interface AdPlayListener {
    fun onAdClosed(isRewarded: Boolean)

    fun onAdShown(adxInfo: AdxInfo) {}

    fun onAdClicked(adxInfo: AdxInfo) {}

    fun onAdError(code: String, msg: String) {}

    fun onAdRewarded() {}
}
