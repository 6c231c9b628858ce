/*
 * Provides ToBid ad objects. Reward video, interstitial and native ads are cached one per
 * placement id, while every splash request builds a new object. On a cache hit, only the new
 * listeners (and the container, for native) are written onto the cached ad, so the latest caller
 * takes over callbacks. On a miss, the ad is built under a lock on the class object, stored in the
 * cache and attached to this factory.
 */
package com.yb.adx.tobid

import adsdk.AdCallbackListener
import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.core.AdProvider
import com.yb.adx.tobid.core.ToBidInterstitialAd
import com.yb.adx.tobid.core.ToBidNativeAd
import com.yb.adx.tobid.core.ToBidRewardVideoAd
import com.yb.adx.tobid.core.ToBidSplashAd

/**
 * ToBid广告{AbsAdx}工厂
 */
internal class ToBidAdPlayerFactory : AdProvider {

    /**
     * These maps are keyed by placementId and are only created when first touched.
     */
    private val rewardVideoInstance: MutableMap<String, AbsAdx> by lazy { mutableMapOf() }
    private val interstitialInstance: MutableMap<String, AbsAdx> by lazy { mutableMapOf() }
    private val nativeInstance: MutableMap<String, ToBidNativeAd> by lazy { mutableMapOf() }

    /**
     * Removes the id from all three maps whatever the ad's type, so an id shared across types
     * loses every cached entry.
     */
    override fun recycleAd(adx: AbsAdx) {
        rewardVideoInstance.remove(adx.placementId)
        interstitialInstance.remove(adx.placementId)
        nativeInstance.remove(adx.placementId)
    }

    override fun getNativeAd(
        owner: LifecycleOwner?,
        placementId: String,
        group: ViewGroup?,
        adLoadListener: AdLoadListener2?,
        adPlayListener: AdPlayListener?
    ): AbsAdx {
        val nativeAd = nativeInstance[placementId]?.apply {
            container = group
            onAdLoadListener = adLoadListener
            onAdPlayListener = adPlayListener
        } ?: synchronized(ToBidAdPlayerFactory::class) {
            ToBidNativeAd(placementId, group, adLoadListener, adPlayListener).apply {
                nativeInstance[placementId] = this
                attachToFactory(this@ToBidAdPlayerFactory)
            }
        }
        // The observer is added on every call, hit or miss. A null owner skips lifecycle tracking.
        owner?.lifecycle?.addObserver(nativeAd)
        return nativeAd
    }

    override fun getRewardVideoAd(
        placementId: String,
        adTypeEnum: AdTypeEnum,
        adLoadListener: AdLoadListener2?,
        adPlayListener: AdPlayListener?,
        downloadListener: AdCallbackListener?
    ): AbsAdx {
        return rewardVideoInstance[placementId]?.apply {
            onAdLoadListener = adLoadListener
            onAdPlayListener = adPlayListener
            onDownloadListener = downloadListener
        } ?: synchronized(ToBidAdPlayerFactory::class) {
            ToBidRewardVideoAd(
                adTypeEnum,
                placementId,
                adLoadListener,
                adPlayListener,
                downloadListener
            ).apply {
                rewardVideoInstance[placementId] = this
                attachToFactory(this@ToBidAdPlayerFactory)
            }
        }
    }

    override fun getInterstitialAd(
        placementId: String,
        adLoadListener: AdLoadListener2?,
        adPlayListener: AdPlayListener?
    ): AbsAdx {
        return interstitialInstance[placementId]?.apply {
            onAdLoadListener = adLoadListener
            onAdPlayListener = adPlayListener
        } ?: synchronized(ToBidAdPlayerFactory::class) {
            ToBidInterstitialAd(placementId, adLoadListener, adPlayListener).apply {
                interstitialInstance[placementId] = this
                attachToFactory(this@ToBidAdPlayerFactory)
            }
        }
    }

    override fun getSplashAd(
        placementId: String,
        container: ViewGroup,
        adLoadListener: AdLoadListener2?,
        adPlayListener: AdPlayListener?
    ): AbsAdx {
        // Splash ads are neither cached nor attached to the factory, so recycleAd and release
        // never reach them.
        return ToBidSplashAd(placementId, container, adLoadListener, adPlayListener)
    }

    /**
     * Drops the listeners of every cached ad before emptying the maps; a later get call builds
     * fresh instances.
     */
    override fun release() {
        rewardVideoInstance.let {
            it.forEach { (_, adPlayer) ->
                adPlayer.releaseListener()
            }
            it.clear()
        }
        interstitialInstance.let {
            it.forEach { (_, adPlayer) ->
                adPlayer.releaseListener()
            }
            it.clear()
        }
        nativeInstance.let {
            it.forEach { (_, adPlayer) ->
                adPlayer.releaseListener()
            }
            it.clear()
        }
    }

}
