/*
 * Keeps one WMInterstitialAd per wrapper. It is created on the first loadAd or showAd and reused
 * until destroyAd. showAd shows the ad at once when it is ready. Otherwise it stores the scene key
 * and a weak activity reference, sets waitingForShow, and leaves the show to the load-success
 * callback. A single listener object receives every SDK callback, updates isAdLoading and
 * isAdReady, notifies the load and play listeners, and reports each action. After a close or a
 * play error, the listener asks for the next ad, so a later showAd can find one ready.
 */
package com.yb.adx.tobid.core

import adsdk.AdLoadListener
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import adinfo.extractMd5
import adinfo.toAdxInfo
import android.app.Activity
import android.util.Log
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.util.AdLogger
import java.lang.ref.WeakReference

internal class ToBidInterstitialAd(
    placementId: String,
    onAdLoadListener: AdLoadListener? = null,
    onAdPlayListener: AdPlayListener? = null
) : AbsAdx(placementId, onAdLoadListener, onAdPlayListener) {
    private var interstitialAd: WMInterstitialAd? = null
    override val adLoadKey: String = "interstitial_load"
    override val adType: AdTypeEnum = AdTypeEnum.INTERSTITIAL

    /**
     * Built lazily and attached once, when createAdInstance runs. Its callbacks read and write the
     * wrapper's flags isAdLoading, isAdReady, waitingForShow and adSceneKey.
     */
    private val interstitialAdListener: WMInterstitialAdListener by lazy {
        object : WMInterstitialAdListener {
            override fun onInterstitialAdClicked(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) {
                    Log.d("AdSdk", "$TAG==>>点击广告")
                }
                val adxInfo = adInfo.toAdxInfo(adType)
                this@ToBidInterstitialAd.onAdPlayListener?.onAdClicked(adxInfo)
                reportAdAction(adxInfo, AdActionEnum.CLICK, adxInfo.md5)
            }

            override fun onInterstitialAdClosed(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) {
                    Log.d("AdSdk", "$TAG==>>广告关闭")
                }
                // With the scene key cleared, a later load success with waitingForShow set returns
                // before showing, unless showAd stores a new key first.
                adSceneKey = ""
                this@ToBidInterstitialAd.onAdPlayListener?.onAdClosed(true)
                releaseListener()
                // Starts loading the next ad right after the close. loadAdInner skips this when a
                // load is already running or the SDK reports ready.
                loadAdInner()
            }

            override fun onInterstitialAdLoadError(error: WindMillError, placementId: String) {
                if (AdLogger.isEnabled()) {
                    Log.e(
                        "AdSdk",
                        "$TAG==>>广告加载失败，广告id=$placementId，错误code=${error.errorCode},错误msg=${error.message}"
                    )
                }
                reportAdAction(
                    AdActionEnum.LOAD_FAIL,
                    message = "广告加载失败，广告id=$placementId，错误code=${error.errorCode},错误msg=${error.message}"
                )
                this@ToBidInterstitialAd.onAdLoadListener?.onAdLoadFailed(error.errorCode.toString(), error.message)
                // The load listener is dropped after its first result, so it hears at most one
                // success or failure.
                this@ToBidInterstitialAd.onAdLoadListener = null
                // A pending showAd cannot be served, so the play listener gets the error and the
                // pending state is cleared.
                if (waitingForShow) {
                    waitingForShow = false
                    this@ToBidInterstitialAd.onAdPlayListener?.onAdError(error.errorCode.toString(), error.message)
                }
                isAdLoading = false
            }

            override fun onInterstitialAdLoadSuccess(placementId: String) {
                if (AdLogger.isEnabled()) {
                    Log.d("AdSdk", "$TAG==>>广告加载完成,placementId=$placementId")
                }
                isAdLoading = false
                isAdReady = true
                val maxProfit: Int
                var bestMd5 = ""
                val checkValidAdCaches = interstitialAd?.checkValidAdCaches()
                // Highest cached eCPM (at least -1); md5 comes from that ad
                if (!checkValidAdCaches.isNullOrEmpty()) {
                    // Non-numeric eCPM strings rank as -1, so any numeric eCPM wins the
                    // comparison.
                    val best = checkValidAdCaches.maxBy { info -> info.eCPM.toIntOrNull() ?: -1 }
                    // Falls back to currentMd5 when the best ad yields an empty md5.
                    bestMd5 = best.extractMd5().takeIf { it.isNotEmpty() } ?: currentMd5
                    maxProfit = (best.eCPM.toIntOrNull() ?: -1).coerceAtLeast(-1)
                } else {
                    maxProfit = -1
                }
                // Integer division: an eCPM of 1250 is reported as 12, and the -1 fallback as 0,
                // because Kotlin truncates toward zero.
                this@ToBidInterstitialAd.onAdLoadListener?.onAdLoadSuccess(maxProfit / 100)
                this@ToBidInterstitialAd.onAdLoadListener = null
                reportAdAction(AdActionEnum.LOAD_SUCCESS, bestMd5)
                if (waitingForShow) {
                    if (AdLogger.isEnabled()) {
                        Log.i("AdSdk", "$TAG==>>广告加载完成，马上播放广告")
                    }
                    waitingForShow = false

                    // The return inside the elvis leaves onInterstitialAdLoadSuccess when no scene
                    // key is stored. Nothing is shown if the activity has already been collected.
                    activityWeak?.get()?.let { activity -> showAdInner(activity, adSceneKey.takeIf { it.isNotEmpty() } ?: return) }
                }
            }

            override fun onInterstitialAdPlayEnd(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) {
                    Log.d("AdSdk", "$TAG==>>广告结束播放")
                }
            }

            override fun onInterstitialAdPlayError(
                error: WindMillError,
                placementId: String
            ) {
                if (AdLogger.isEnabled()) {
                    Log.e(
                        "AdSdk",
                        "$TAG==>>广告播放出错！广告id=$placementId, 错误code=${error.errorCode}, 错误msg=${error.message}"
                    )
                }
                // Recovers the same way as a close: the play listener gets the error, then the
                // next ad is requested.
                this@ToBidInterstitialAd.onAdPlayListener?.onAdError(error.errorCode.toString(), error.message)
                releaseListener()
                loadAdInner()
            }

            override fun onInterstitialAdPlayStart(adInfo: AdInfo) {
                if (AdLogger.isEnabled()) {
                    Log.d("AdSdk", "$TAG==>>广告开始播放")
                }
                waitingForShow = false
                val adxInfo = adInfo.toAdxInfo(adType)
                this@ToBidInterstitialAd.onAdPlayListener?.onAdShown(adxInfo)
                // Marks the ad as used, so the next showAd waits for a fresh load success instead
                // of showing again.
                isAdReady = false
                reportAdAction(adxInfo, AdActionEnum.SHOW, adxInfo.md5)
            }
        }
    }

    private fun createAdInstance(activity: Activity) {
        // Only one SDK instance is made, so activities passed to later loadAd calls do not replace
        // the one given here.
        if (interstitialAd != null) {
            return
        }
        interstitialAd =
            WMInterstitialAd(
                activity, WMInterstitialAdRequest(
                    placementId, AdSdkManager.instance().accountCode, null
                )
            ).apply {
                setInterstitialAdListener(interstitialAdListener)
            }
    }

    private fun loadAdInner() {
        // Does nothing until createAdInstance has run, which loadAd takes care of.
        if (interstitialAd == null) {
            return
        }
        if (interstitialAd!!.isReady || isAdLoading) {
            return
        }
        // The options are rebuilt before every request, so each load uses the current values from
        // createCustomOptionMap.
        interstitialAd!!.request?.setOptions(createCustomOptionMap())
        interstitialAd!!.loadAd()
        // This flag blocks repeat requests until a load callback resets it.
        isAdLoading = true
        reportAdAction(AdActionEnum.LOADING)
    }

    private fun showAdInner(activity: Activity, adKey: String) {
        adSceneKey = adKey
        // Clears the pending-show state and the stored activity reference before handing the
        // activity to the SDK.
        waitingForShow = false
        activityWeak?.clear()
        val options = hashMapOf("scene_id" to adKey)
        interstitialAd?.show(activity, options)
    }

    override fun destroyAd() {
        interstitialAd?.destroy()
        // Setting the field to null lets the next loadAd build a fresh instance.
        interstitialAd = null
    }

    override fun loadAd(activity: Activity) {
        if (AdLogger.isEnabled()) {
            Log.d("AdSdk", "$TAG==>>loadAd()")
        }
        createAdInstance(activity)
        loadAdInner()
    }

    override fun showAd(activity: Activity, adKey: String) {
        if (AdLogger.isEnabled()) {
            Log.d("AdSdk", "$TAG==>>显示广告，adKey=${adKey}, isAdLoading=$isAdLoading, isAdReady=$isAdReady")
        }
        // The wrapper's flags and the SDK's own isReady must all agree. For example, after a play
        // start isAdReady is false even if the SDK still reports ready.
        if (isAdLoading || !isAdReady || !(interstitialAd?.isReady ?: false)) {
            waitingForShow = true
            activityWeak = WeakReference(activity)
            adSceneKey = adKey
            // When a load is already running, its success callback performs the pending show, so
            // no second request is made.
            if (!isAdLoading) {
                loadAd(activity)
            }
        } else {
            showAdInner(activity, adKey)
        }
    }

}
