/*
 * Loads and shows one ToBid splash ad inside the given container, using state flags inherited from
 * AbsAdx. loadAd creates the SDK object once and starts a request unless one is already loading or
 * ready. showAd either shows immediately or records the activity and scene key, sets
 * waitingForShow and loads, and the load-success callback then completes that pending show. Each
 * callback reports its stage to the backend and to the caller's load and play listeners.
 */
package com.yb.adx.tobid.core

import adsdk.AdLoadListener
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import adinfo.toAdxInfo
import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.util.AdLogger
import java.lang.ref.WeakReference

/**
 * ToBid开屏广告，展示在[container]中
 */
internal class ToBidSplashAd(
    placementId: String,
    private val container: ViewGroup,
    adLoadListener: AdLoadListener? = null,
    adPlayListener: AdPlayListener? = null
) : AbsAdx(placementId, adLoadListener, adPlayListener) {
    /**
     * Kept across loads so a loaded ad can be reused. Only destroyAd clears it.
     */
    private var splashAd: WMSplashAd? = null
    override val adLoadKey: String = "splash_load"
    override val adType: AdTypeEnum = AdTypeEnum.SPLASH

    private val splashAdListener = object : WMSplashAdListener {
        override fun onSplashAdSuccessLoad(placementId: String) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告加载完成,placementId=$placementId")
            isAdLoading = false
            isAdReady = true
            val adInfo = splashAd?.checkValidAdCaches()?.firstOrNull()
            // The eCPM of the first valid cache is divided by 100 in integer arithmetic, so "1250"
            // gives 12. A missing or non-numeric value gives -1 / 100, which is 0.
            onAdLoadListener?.onAdLoadSuccess((adInfo?.eCPM?.toIntOrNull() ?: -1) / 100)
            // Dropped after one notification, so later loads on this instance never call it again.
            onAdLoadListener = null
            reportAdAction(AdActionEnum.LOAD_SUCCESS)
            // A show requested during loading completes here. If the activity has been collected
            // or the saved scene key is empty, the early return drops the pending show.
            if (waitingForShow) {
                waitingForShow = false
                activityWeak?.get()?.let { showAdInner(adSceneKey.takeIf { it.isNotEmpty() } ?: return) }
            }
        }

        override fun onSplashAdFailToLoad(error: WindMillError, placementId: String) {
            val msg = "广告加载失败，广告id=$placementId，错误code=${error.errorCode},错误msg=${error.message}"
            if (AdLogger.isEnabled()) Log.e("AdSdk", "$TAG==>>$msg")
            reportAdAction(AdActionEnum.LOAD_FAIL, message = msg)
            onAdLoadListener?.onAdLoadFailed(error.errorCode.toString(), error.message)
            onAdLoadListener = null
            // A pending show turns into onAdError on the play listener, with the same code and
            // message that the load listener received.
            if (waitingForShow) {
                waitingForShow = false
                onAdPlayListener?.onAdError(error.errorCode.toString(), error.message)
            }
            isAdLoading = false
        }

        override fun onSplashAdSuccessPresent(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告开始展示")
            val adxInfo = adInfo.toAdxInfo(adType)
            onAdPlayListener?.onAdShown(adxInfo)
            // Cleared once the ad is presented, so the next showAd does not take the immediate
            // path with this ad.
            isAdReady = false
            reportAdAction(adxInfo, AdActionEnum.SHOW, adxInfo.md5)
        }

        override fun onSplashAdClicked(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>点击广告")
            val adxInfo = adInfo.toAdxInfo(adType)
            onAdPlayListener?.onAdClicked(adxInfo)
            reportAdAction(adxInfo, AdActionEnum.CLICK, adxInfo.md5)
        }

        override fun onSplashClosed(adInfo: AdInfo) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告关闭")
            // The scene key is cleared on close, and onAdClosed always receives true here.
            adSceneKey = ""
            onAdPlayListener?.onAdClosed(true)
        }
    }

    /**
     * Clears the pending state and the activity reference before handing the container to the SDK.
     */
    private fun showAdInner(adKey: String) {
        adSceneKey = adKey
        waitingForShow = false
        activityWeak?.clear()
        activityWeak = null
        splashAd?.show(container)
    }

    override fun loadAd(activity: Activity) {
        if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>loadAd()")
        // The SDK ad is bound to the activity passed on first use. Later calls reuse it even when
        // they pass a different activity.
        val splashAd = splashAd ?: WMSplashAd(
            activity, WMSplashAdRequest(placementId, AdSdkManager.instance().accountCode, null), splashAdListener
        ).also { splashAd = it }
        // An ad that is ready or still loading is not requested again, so repeated calls start no
        // second request.
        if (splashAd.isReady || isAdLoading) return
        // Custom options are rebuilt for every request, so changes made since the last load take
        // effect.
        splashAd.request.setOptions(createCustomOptionMap())
        splashAd.loadAd()
        isAdLoading = true
        reportAdAction(AdActionEnum.LOADING)
    }

    override fun showAd(activity: Activity, sceneKey: String) {
        if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>显示广告，sceneKey=$sceneKey, isAdLoading=$isAdLoading, isAdReady=$isAdReady")
        // All three conditions must hold for an immediate show. Otherwise the show is deferred
        // until a load finishes.
        if (!isAdLoading && isAdReady && splashAd?.isReady == true) {
            showAdInner(sceneKey)
            return
        }
        waitingForShow = true
        // Held weakly so a pending show does not keep the activity alive. The success callback
        // only checks that it still exists.
        activityWeak = WeakReference(activity)
        adSceneKey = sceneKey
        // When a load is already running, the pending show waits for its callback instead of
        // starting another request.
        if (!isAdLoading) loadAd(activity)
    }

    override fun destroyAd() {
        // After this, the next loadAd builds a new SDK object.
        splashAd?.destroy()
        splashAd = null
    }
}
