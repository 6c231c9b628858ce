/*
 * Wraps a WindMill reward video ad for one placement behind the AbsAdx load-and-show contract.
 * loadAd builds the WMRewardAd once and starts a request. showAd plays at once when the ad is
 * ready; otherwise it stores the scene key and a weak activity, sets waitingForShow and loads, and
 * the load-success callback then shows the ad. RewardAdListener turns SDK callbacks into listener
 * calls and reportAdAction events, and it reloads after a close or a play error. The flags
 * isAdLoading, isAdReady, waitingForShow and isRewarded are shared between the outer class and
 * that listener.
 */
package com.yb.adx.tobid.core

import adsdk.AdCallbackListener
import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import android.app.Activity
import android.util.Log
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.util.AdLogger
import adinfo.extractMd5
import adinfo.toAdxInfo
import java.lang.ref.WeakReference
import kotlin.math.max

internal class ToBidRewardVideoAd constructor(
    override val adType: AdTypeEnum,
    placementId: String,
    adLoadListener: AdLoadListener2? = null,
    adPlayListener: AdPlayListener? = null,
    downloadListener: AdCallbackListener? = null,
) : AbsAdx(placementId, adLoadListener, adPlayListener, downloadListener) {
    override val adLoadKey: String = "reward_video_load"

    /**
     * Reset at play start and set by onVideoRewarded. At close it decides whether REWARD_FINISH is
     * reported, and it is passed to onAdClosed.
     */
    private var isRewarded: Boolean = false

    private var rewardAd: WMRewardAd? = null

    /**
     * Lazy, so every WMRewardAd this object creates gets the same listener, which holds a strong
     * reference back to this ad.
     */
    private val rewardAdListener by lazy { RewardAdListener(this) }

    private fun createAdInstance(activity: Activity) {
        // The first activity passed in stays bound to the instance, because later loads reuse it
        // until destroyAd sets it to null.
        if (rewardAd != null) return
        val adRequest = WMRewardAdRequest(placementId, AdSdkManager.instance().accountCode, null)
        val rewardAd = WMRewardAd(activity, adRequest)
        rewardAd.setRewardedAdListener(rewardAdListener)
        this@ToBidRewardVideoAd.rewardAd = rewardAd
    }

    private fun loadAdInner() {
        val rewardAd = rewardAd ?: return
        // Skips the request while an ad is ready or a load is in flight. isAdLoading is cleared
        // only by the load success and load error callbacks.
        if (!rewardAd.isReady && !isAdLoading) {
            // Custom options are set again before each request.
            rewardAd.request?.apply { setOptions(createCustomOptionMap()) }
            rewardAd.loadAd()
            isAdLoading = true
            reportAdAction(AdActionEnum.LOADING)
        }
    }

    private fun showAdInner(activity: Activity, adSceneKey: String) {
        this@ToBidRewardVideoAd.adSceneKey = adSceneKey
        // Clears the pending-show state before showing, so a later load success cannot show the
        // same request a second time.
        waitingForShow = false
        activityWeak?.clear()
        activityWeak = null
        // The scene key reaches the SDK as the scene_id option.
        rewardAd?.show(activity, hashMapOf("scene_id" to adSceneKey))
    }

    override fun destroyAd() {
        rewardAd?.destroy()
        // After this, the next loadAd builds a fresh instance through createAdInstance.
        rewardAd = null
    }

    override fun loadAd(activity: Activity) {
        if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>loadAd()")
        createAdInstance(activity)
        loadAdInner()
    }

    override fun showAd(activity: Activity, adKey: String) {
        if (AdLogger.isEnabled()) {
            Log.d("AdSdk", "$TAG==>>显示广告，adKey=$adKey, isAdLoading=$isAdLoading, isAdReady=$isAdReady")
        }
        // 已就绪，直接播放
        if (!isAdLoading && isAdReady && rewardAd?.isReady == true) {
            showAdInner(activity, adKey)
            return
        }
        // Not ready, so the show is deferred to onVideoAdLoadSuccess. The activity is held weakly,
        // so it is not kept alive while the load runs.
        waitingForShow = true
        activityWeak = WeakReference(activity)
        adSceneKey = adKey
        // If a load is already running, its success callback picks up waitingForShow.
        if (!isAdLoading) loadAd(activity)
    }

    private class RewardAdListener(private val rewardVideoAd: ToBidRewardVideoAd) : WMRewardAdListener {
        override fun onVideoAdLoadSuccess(placementId: String) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "${rewardVideoAd.TAG}==>>广告加载完成,placementId=$placementId")
            rewardVideoAd.isAdLoading = false
            rewardVideoAd.isAdReady = true
            // A cache whose eCPM does not parse counts as -1. For example, caches "1500" and "x"
            // give 1500, which is reported as 15 by integer division. No caches gives -1/100 = 0.
            var maxCpm = -1
            var currentAdmd5 = ""
            rewardVideoAd.rewardAd?.checkValidAdCaches()?.forEach {
                maxCpm = max(maxCpm, it.eCPM.toIntOrNull() ?: -1)
                // Each cache overwrites the value, so the last one visited wins. An empty md5
                // falls back to currentMd5.
                currentAdmd5 = it.extractMd5().takeIf { it.isNotEmpty() } ?: rewardVideoAd.currentMd5
            }
            rewardVideoAd.onAdLoadListener?.onAdLoadSuccess(maxCpm / 100)
            // Set to null so the load result reaches the listener only once.
            rewardVideoAd.onAdLoadListener = null
            rewardVideoAd.reportAdAction(AdActionEnum.LOAD_SUCCESS, currentAdmd5)
            if (rewardVideoAd.waitingForShow) {
                if (AdLogger.isEnabled()) Log.i("AdSdk", "${rewardVideoAd.TAG}==>>广告加载完成，马上播放广告")
                rewardVideoAd.waitingForShow = false
                val activity = rewardVideoAd.activityWeak?.get()
                // With no scene key, it returns without showing, and waitingForShow stays cleared.
                val adSceneKey = rewardVideoAd.adSceneKey.takeIf { it.isNotEmpty() } ?: return
                if (activity != null) {
                    rewardVideoAd.showAdInner(activity, adSceneKey)
                }
            }
        }

        override fun onVideoAdPlayStart(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "${rewardVideoAd.TAG}==>>广告开始播放")
            rewardVideoAd.waitingForShow = false
            rewardVideoAd.isRewarded = false
            val adInfoData = adInfo.toAdxInfo(rewardVideoAd.adType)
            rewardVideoAd.onAdPlayListener?.onAdShown(adInfoData)
            // The ad is consumed once playback starts, so the next showAd goes down the load path.
            rewardVideoAd.isAdReady = false
            rewardVideoAd.reportAdAction(adInfoData, AdActionEnum.SHOW, adInfoData.md5)
        }

        override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
            if (AdLogger.isEnabled()) {
                Log.e(
                    "AdSdk",
                    "${rewardVideoAd.TAG}==>>广告播放出错！广告id=$placementId, 错误code=${error.errorCode}, 错误msg=${error.message}"
                )
            }
            rewardVideoAd.onAdPlayListener?.onAdError("${error.errorCode}", error.message)
            // The listeners are released before preloading the next ad. loadAdInner requests only
            // when not ready and not loading.
            rewardVideoAd.releaseListener()
            rewardVideoAd.loadAdInner()
        }

        override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo?) {
            if (AdLogger.isEnabled()) Log.i("AdSdk", "${rewardVideoAd.TAG}==>>广告获得激励奖励")
            rewardVideoAd.isRewarded = true
            rewardVideoAd.onAdPlayListener?.onAdRewarded()
        }

        override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
            if (AdLogger.isEnabled()) {
                Log.e(
                    "AdSdk",
                    "${rewardVideoAd.TAG}==>>广告加载失败，广告id=$placementId，错误code=${error.errorCode},错误msg=${error.message}"
                )
            }
            rewardVideoAd.reportAdAction(
                AdActionEnum.LOAD_FAIL,
                message = "广告加载失败，广告id=$placementId，错误code=${error.errorCode}, 错误msg=${error.message}"
            )
            rewardVideoAd.onAdLoadListener?.onAdLoadFailed("${error.errorCode}", error.message)
            rewardVideoAd.onAdLoadListener = null
            // A caller waiting to show hears of the failure through the play listener as well as
            // the load listener.
            if (rewardVideoAd.waitingForShow) {
                rewardVideoAd.waitingForShow = false
                rewardVideoAd.onAdPlayListener?.onAdError("${error.errorCode}", error.message)
            }
            // Cleared last, so a new load can start after the listeners have been told.
            rewardVideoAd.isAdLoading = false
        }

        override fun onVideoAdPlayEnd(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "${rewardVideoAd.TAG}==>>广告结束播放")
        }

        override fun onVideoAdClicked(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "${rewardVideoAd.TAG}==>>点击广告")
            val adInfoData = adInfo.toAdxInfo(rewardVideoAd.adType)
            rewardVideoAd.onAdPlayListener?.onAdClicked(adInfoData)
            rewardVideoAd.reportAdAction(adInfoData, AdActionEnum.CLICK, adInfoData.md5)
        }

        override fun onVideoAdClosed(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "${rewardVideoAd.TAG}==>>广告关闭")
            // REWARD_FINISH is reported only if onVideoRewarded fired since play start.
            if (rewardVideoAd.isRewarded) {
                val adInfoData = adInfo.toAdxInfo(rewardVideoAd.adType)
                rewardVideoAd.reportAdAction(adInfoData, AdActionEnum.REWARD_FINISH, adInfoData.md5)
            }
            // The scene key is cleared, so a later load success with no new showAd call does not
            // auto-show.
            rewardVideoAd.adSceneKey = ""
            rewardVideoAd.onAdPlayListener?.onAdClosed(rewardVideoAd.isRewarded)
            rewardVideoAd.releaseListener()
            rewardVideoAd.loadAdInner()
        }
    }
}
