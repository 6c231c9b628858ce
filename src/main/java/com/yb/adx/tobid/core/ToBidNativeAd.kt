/*
 * Loads native feed ads for one placement into a process-wide list of AdxInfo and
 * ToBidNativeSplashAd pairs that every ToBidNativeAd instance shares. loadAd creates the
 * WMNativeAd lazily and sends a request only when no pair for this placement is cached and no load
 * is running. onFeedAdLoad appends every returned ad to the list. showAd takes the first cached
 * pair for the placement out of the list and shows it in container; if none exists, it stores the
 * scene key and activity and leaves the show to the load callback. isAdReady is recomputed from
 * the list after each addition and removal.
 */
package com.yb.adx.tobid.core

import adinfo.toAdxInfo
import adsdk.AdLoadListener
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRequest
import com.yb.adx.bean.AdxInfo
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.util.AdLogger
import java.lang.ref.WeakReference

/**
 * Declared at top level, so entries outlive destroyAd and are visible to other instances. Lookups
 * filter them by placementId.
 */
private val nativeAdCacheList by lazy {
    mutableListOf<Pair<AdxInfo, ToBidNativeSplashAd>>()
}
val nativeAdCache get() = nativeAdCacheList

/**
 * ToBid信息流广告：加载到的广告存入[nativeAdCache]，展示时按广告位取出放入[container]
 */
internal class ToBidNativeAd(
    placementId: String,
    var container: ViewGroup?,
    adLoadListener: AdLoadListener? = null,
    adPlayListener: AdPlayListener? = null
) : AbsAdx(placementId, adLoadListener, adPlayListener) {
    private var nativeAd: WMNativeAd? = null
    private var shownAd: ToBidNativeSplashAd? = null
    override val adLoadKey: String = "native_load"
    override val adType: AdTypeEnum = AdTypeEnum.NATIVE_AD

    /**
     * Returns the oldest matching entry, since loads append to the end of the list.
     */
    private fun cachedAd() = nativeAdCache.firstOrNull { it.first.placementId == placementId }

    private val loadListener = object : WMNativeAd.NativeAdLoadListener {
        override fun onError(error: WindMillError, placementId: String) {
            val msg = "广告加载失败，广告id=$placementId，错误code=${error.errorCode},错误msg=${error.message}"
            if (AdLogger.isEnabled()) Log.e("AdSdk", "$TAG==>>$msg")
            reportAdAction(AdActionEnum.LOAD_FAIL, message = msg)
            onAdLoadListener?.onAdLoadFailed(error.errorCode.toString(), error.message)
            onAdLoadListener = null
            if (waitingForShow) {
                waitingForShow = false
                onAdPlayListener?.onAdError(error.errorCode.toString(), error.message)
            }
            isAdLoading = false
        }

        override fun onFeedAdLoad(placementId: String) {
            if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告加载完成,placementId=$placementId")
            isAdLoading = false
            // Each SDK data item becomes a pair of its converted AdxInfo and a ToBidNativeSplashAd
            // wrapper.
            val loaded = nativeAd?.getNativeADDataList().orEmpty().map { it.adInfo.toAdxInfo(adType) to ToBidNativeSplashAd(it) }
            nativeAdCache += loaded
            // Checks the whole list, so an entry for this placement added earlier by any instance
            // also counts.
            isAdReady = cachedAd() != null
            // Takes the top eCPM only among ads from this load. For example, values 300 and 800
            // give 800, which is reported as 8.
            val maxProfit = loaded.maxOfOrNull { it.first.ecpm.toIntOrNull() ?: -1 } ?: -1
            onAdLoadListener?.onAdLoadSuccess(maxProfit / 100)
            onAdLoadListener = null
            // Reports the md5 of the last loaded ad. It falls back to currentMd5 when nothing was
            // loaded or that md5 is empty.
            reportAdAction(AdActionEnum.LOAD_SUCCESS, loaded.lastOrNull()?.first?.md5?.takeIf { it.isNotEmpty() } ?: currentMd5)
            if (waitingForShow) {
                waitingForShow = false
                // The return leaves onFeedAdLoad when no scene key is stored. The activity only
                // has to still exist, because showAdInner needs just the container.
                activityWeak?.get()?.let { showAdInner(adSceneKey.takeIf { it.isNotEmpty() } ?: return) }
            }
        }
    }

    private fun showAdInner(adKey: String) {
        adSceneKey = adKey
        waitingForShow = false
        activityWeak?.clear()
        activityWeak = null
        // Without a container, it returns before touching the list, so the cached ad stays for a
        // later call. The pending-show state has already been cleared at this point.
        val group = container ?: return
        // The entry is removed as it is taken, so each cached pair is shown from the list at most
        // once.
        val (adxInfo, ad) = cachedAd()?.also { nativeAdCache.remove(it) } ?: return
        isAdReady = cachedAd() != null
        // Only one shown ad is kept per instance, and the earlier one is destroyed first.
        shownAd?.destroy()
        shownAd = ad
        // These callbacks report the adxInfo captured here, not the adInfo the SDK passes in.
        ad.show(group, object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADExposed(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告曝光")
                onAdPlayListener?.onAdShown(adxInfo)
                reportAdAction(adxInfo, AdActionEnum.SHOW, adxInfo.md5)
            }

            override fun onADClicked(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>点击广告")
                onAdPlayListener?.onAdClicked(adxInfo)
                reportAdAction(adxInfo, AdActionEnum.CLICK, adxInfo.md5)
            }

            override fun onADClosed(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>广告关闭")
                adSceneKey = ""
                // After this, destroyAd no longer destroys the closed ad. Unlike the interstitial,
                // closing does not start a new load.
                shownAd = null
                onAdPlayListener?.onAdClosed(false)
            }
        })
    }

    override fun loadAd(activity: Activity) {
        if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>loadAd()")
        // The local val shadows the property. The instance is created only once, with the first
        // activity passed in.
        val nativeAd = nativeAd ?: WMNativeAd(activity, WMNativeAdRequest(placementId, AdSdkManager.instance().accountCode, null))
            .also { nativeAd = it }
        // A cached ad for this placement, even one loaded by another instance, means no request is
        // sent.
        if (cachedAd() != null || isAdLoading) return
        nativeAd.request.setOptions(createCustomOptionMap())
        nativeAd.loadAd(loadListener)
        isAdLoading = true
        reportAdAction(AdActionEnum.LOADING)
    }

    override fun showAd(activity: Activity, sceneKey: String) {
        if (AdLogger.isEnabled()) Log.d("AdSdk", "$TAG==>>显示广告，sceneKey=$sceneKey, isAdLoading=$isAdLoading, isAdReady=$isAdReady")
        // Showing needs both no running load and a cached entry. Otherwise the show is deferred to
        // onFeedAdLoad.
        if (!isAdLoading && cachedAd() != null) {
            showAdInner(sceneKey)
            return
        }
        waitingForShow = true
        activityWeak = WeakReference(activity)
        adSceneKey = sceneKey
        if (!isAdLoading) loadAd(activity)
    }

    override fun destroyAd() {
        shownAd?.destroy()
        shownAd = null
        nativeAd?.destroy()
        nativeAd = null
    }
}
