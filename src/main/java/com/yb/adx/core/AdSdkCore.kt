/*
 * Static facade over the ad mediation layer, with all state held in the companion object. init
 * sets up the HTTP backend, stores the fetched strategy in AdSdkManager, builds the one supported
 * SDK, and puts its AdProvider into a holder. Every later show or preload takes the provider from
 * that holder, so they throw if init has not finished or release has run. Ad ids come from the
 * strategy either by type or by placement key. Full-screen ads get a play-listener wrapper that
 * shows a host loading dialog until they appear. The compliance check runs in mainScope, after a
 * privacy consent prompt when consent has not yet been stored.
 */
package com.yb.adx.core

import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import android.app.Activity
import android.app.Application
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.didi.drouter.api.DRouter
import com.misano.library.utils.ActivityStack
import com.yb.adx.activity.AdCallbackHolder
import com.yb.adx.bean.AdxInfo
import com.yb.adx.constant.AdSdkTypeEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.constant.mainScope
import com.yb.adx.dialog.ComplianceDialogLauncher
import com.yb.adx.http.HttpCore
import com.yb.adx.tobid.ToBidAdSdk
import com.yb.adx.util.AdLogger
import com.yb.adx.util.DataStoreUtil
import host.ComplianceDialogHost
import host.LoadingHost
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import routing.PageRouter

/**
 * 广告聚合SDK对外入口，Kotlin与Java（AdSdkCore.x / AdSdkCore.Companion.x）共用同一组方法
 */
class AdSdkCore private constructor() {

    /** 合规查询结果 */
    fun interface ComplianceListener {
        fun onResult(channel: String, ascribe: Boolean, compliance: Boolean)
    }

    /** 持有当前广告SDK的[AdProvider] */
    internal class ProviderHolder {
        @Volatile
        var current: AdProvider? = null

        /**
         * Throws rather than returning null, so each show or preload call stops before touching
         * any listener when no SDK is set up.
         */
        fun getProvider(): AdProvider = current ?: throw IllegalStateException("广告SDK未初始化")
    }

    companion object {
        private const val KEY_PRIVACY_AGREED = "KEY_PRIVACY_AGREED"
        private val providerHolder = ProviderHolder()
        /**
         * Kept beside the provider so updateAdCustomOptions can reach the SDK. It is null before
         * init and after release.
         */
        private var adSdk: AdSdk? = null

        /**
         * The last compliance answer, false until a checkCompliance run finishes. It is volatile
         * so reads through isCompliance from other threads see the latest write.
         */
        @Volatile
        private var compliance = false

        /**
         * 读取宿主配置，拉取广告策略，启动[SdkConfig.adSdkType]对应的广告SDK
         */
        @JvmStatic
        suspend fun init(app: Application) {
            val manager = AdSdkManager.instance()
            val config = manager.appConfig
            HttpCore.init(config)
            // The strategy must be in AdSdkManager before the SDK starts, because initSdk receives
            // it and every later id lookup reads it there. A failed fetch throws out of init
            // before anything is stored.
            manager.strategy = HttpCore.fetchStrategy()
            // Only TO_BID is handled, and any other type throws here, leaving the holder
            // untouched.
            val sdk: AdSdk = when (config.adSdkType) {
                AdSdkTypeEnum.TO_BID -> ToBidAdSdk()
                else -> throw IllegalStateException("不支持的广告SDK：${config.adSdkType}")
            }
            sdk.initSdk(app, manager.strategy)
            sdk.initCustomOptions()
            // The SDK and its provider are published only after both setup steps return. If either
            // throws, the holder keeps whatever it held before.
            adSdk = sdk
            providerHolder.current = sdk.adProvider
        }

        @JvmStatic
        fun release() {
            // Calling this again, or before init, finds null and only clears the fields.
            providerHolder.current?.release()
            providerHolder.current = null
            adSdk = null
        }

        internal fun getProviderHolder() = providerHolder

        /** 策略中该类型的广告id */
        @JvmStatic
        fun getAdId(adType: AdTypeEnum): String? = AdSdkManager.instance().strategy.adIds[adType.type]

        internal fun channelName() = AdSdkManager.instance().strategy.channelName

        internal fun isSubChannelEnabled() = AdSdkManager.instance().strategy.subChannelEnabled

        @JvmStatic
        fun isCompliance() = compliance

        /**
         * Stored as the text "true" or "false", and checkCompliance compares against "true".
         */
        @JvmStatic
        fun setPrivacyAgreed(agreed: Boolean) = DataStoreUtil.setString(KEY_PRIVACY_AGREED, agreed.toString())

        /**
         * 向后台查询合规结果。用户未同意隐私协议时先弹合规确认弹窗，拒绝则按不合规回调且不请求后台
         */
        @JvmStatic
        fun checkCompliance(listener: ComplianceListener) {
            mainScope.launch {
                // A stored "true" skips the prompt. Otherwise askPrivacyAgreement is awaited, and
                // a true answer from it has already been persisted.
                val agreed = DataStoreUtil.getString(KEY_PRIVACY_AGREED) == "true" || askPrivacyAgreement()
                // Any failure of the backend call becomes null after optional logging. Refusal and
                // network errors both report an empty channel, false and false.
                val answer = if (agreed) runCatching { HttpCore.checkCompliance() }
                    .onFailure { if (AdLogger.isEnabled()) Log.e("AdSdk", "合规查询失败", it) }.getOrNull() else null
                // The flag is overwritten on every check, including back to false after a failure.
                compliance = answer?.optBoolean("isCompliance") ?: false
                listener.onResult(answer?.optString("ascribeChannel").orEmpty(), answer?.optBoolean("isAscribe") ?: false, compliance)
            }
        }

        private suspend fun askPrivacyAgreement(): Boolean {
            // With no current activity there is nothing to show the dialog on, so consent counts
            // as refused.
            val activity = ActivityStack.getInstance().getCurrentActivity() ?: return false
            // A ComplianceDialogHost registered through DRouter takes priority, with
            // ComplianceDialogLauncher used as the fallback.
            val host = DRouter.build(ComplianceDialogHost::class.java).getService() ?: ComplianceDialogLauncher()
            // Suspends until one of the two lambdas runs: the first resumes false, and the second
            // persists consent and then resumes true. Resuming a continuation twice throws, so the
            // dialog must call only one of them, and only once.
            return suspendCancellableCoroutine { cont ->
                host.showComplianceConfirmDialog(activity, { cont.resume(false) }, {
                    setPrivacyAgreed(true)
                    cont.resume(true)
                })
            }
        }

        /**
         * 打开开屏广告页（adx/splash），回调经[AdCallbackHolder]转给调用方
         */
        @JvmStatic
        fun showSplashAd(listenerAdLoad: AdLoadListener2?, listenerAdPlay: AdPlayListener) {
            // Called only for its check, so a missing SDK throws here before the disabled-splash
            // path can notify the listener.
            providerHolder.getProvider()
            // With splash ads disabled in the host config, the play listener gets
            // onAdClosed(false) at once and no page opens.
            if (!AdSdkManager.instance().appConfig.splashAdEnabled) {
                listenerAdPlay.onAdClosed(false)
                return
            }
            // The listeners are parked in static AdCallbackHolder fields for the routed page to
            // pick up. A second call before the page reads them replaces the first pair.
            AdCallbackHolder.adLoadListener = listenerAdLoad
            AdCallbackHolder.adPlayListener = listenerAdPlay
            PageRouter.build("adx/splash").start()
        }

        @JvmStatic
        @JvmOverloads
        fun showRewardVideoAd(
            context: Activity,
            tag: String,
            listenerAdPlay: AdPlayListener? = null,
            listenerAdLoad: AdLoadListener2? = null,
        ) = showRewardAd(context, AdTypeEnum.REWARD_VIDEO, requireAdId(AdTypeEnum.REWARD_VIDEO), tag, listenerAdPlay, listenerAdLoad)

        /** 按广告位key取广告id，customId作为场景标识 */
        @JvmStatic
        fun showRewardVideoAdWithPlacement(context: Activity, placementKey: String, customId: String, listenerAdPlay: AdPlayListener?) =
            showRewardAd(context, AdTypeEnum.REWARD_VIDEO, placementAdId(placementKey), customId, listenerAdPlay, null)

        /**
         * Super red ads reuse the reward video path with their own type and id, so their listener
         * also gets the loading-dialog wrapper.
         */
        @JvmStatic
        fun showSuperRedAd(context: Activity, tag: String, listenerAdExposed: AdPlayListener?) =
            showRewardAd(context, AdTypeEnum.SUPER_RED, requireAdId(AdTypeEnum.SUPER_RED), tag, listenerAdExposed, null)

        @JvmStatic
        @JvmOverloads
        fun showInterstitialAd(
            context: Activity,
            tag: String,
            listenerAdLoad: AdLoadListener2? = null,
            listenerResult: AdPlayListener? = null,
        ) = showInterstitial(context, requireAdId(AdTypeEnum.INTERSTITIAL), tag, listenerAdLoad, listenerResult)

        @JvmStatic
        fun showInterstitialAdWithPlacement(
            context: Activity, placementKey: String, customId: String, listenerAdLoad: AdLoadListener2?, listenerResult: AdPlayListener?
        ) = showInterstitial(context, placementAdId(placementKey), customId, listenerAdLoad, listenerResult)

        /**
         * Native ads skip the loading wrapper. The play listener reaches the provider unchanged,
         * and no load listener is passed.
         */
        @JvmStatic
        fun showNativeAd(owner: LifecycleOwner, context: Activity, viewContainer: ViewGroup, tag: String, listenerResult: AdPlayListener?) =
            providerHolder.getProvider().getNativeAd(owner, requireAdId(AdTypeEnum.NATIVE_AD), viewContainer, null, listenerResult)
                .showAd(context, tag)

        @JvmStatic
        fun showNativeAdWithPlacement(
            owner: LifecycleOwner, context: Activity, viewContainer: ViewGroup, placementKey: String, customId: String, listenerResult: AdPlayListener?
        ) = providerHolder.getProvider().getNativeAd(owner, placementAdId(placementKey), viewContainer, null, listenerResult)
            .showAd(context, customId)

        /**
         * 预加载广告，加载结果通知[PreloadAd.loadListener]
         */
        @JvmStatic
        fun preloadAds(activity: Activity, vararg ads: PreloadAd) {
            // The provider is taken once before the loop, so a missing SDK throws before any ad's
            // listener is called.
            val provider = providerHolder.getProvider()
            ads.forEach { ad ->
                val listener = object : AdLoadListener2 {
                    override fun onAdLoadSuccess(ecpm: Number) { ad.loadListener?.onAdLoadSuccess(ecpm) }
                    override fun onAdLoadFailed(errorCode: String, errorMsg: String) { ad.loadListener?.onAdLoadFailed(errorCode, errorMsg) }
                }
                // return@forEach skips only this ad after reporting code "-1", and the loop goes
                // on. A missing id and an empty id fail the same way.
                val adId = getAdId(ad.adType)?.takeIf { it.isNotEmpty() }
                    ?: return@forEach listener.onAdLoadFailed("-1", "策略信息中，${ad.adType}类型的广告id未找到")
                // The when is an expression: each branch yields the ad instance that loadAd then
                // runs on. VIDEO_SPLASH_AD also goes through the reward video loader, carrying its
                // own type.
                when (ad.adType) {
                    AdTypeEnum.INTERSTITIAL -> provider.getInterstitialAd(adId, listener, null)
                    AdTypeEnum.NATIVE_AD -> provider.getNativeAd(null, adId, null, listener, null)
                    AdTypeEnum.REWARD_VIDEO, AdTypeEnum.SUPER_RED, AdTypeEnum.VIDEO_SPLASH_AD ->
                        provider.getRewardVideoAd(adId, ad.adType, listener, null, null)
                    else -> return@forEach listener.onAdLoadFailed("-1", "不支持预加载${ad.adType}类型的广告")
                }.loadAd(activity)
            }
        }

        /**
         * 更新该类型广告的流量分组参数（覆盖同名的默认参数）
         */
        @JvmStatic
        @JvmSuppressWildcards
        fun updateAdCustomOptions(adType: AdTypeEnum, pairs: List<Pair<String, Any>>) {
            // Returns silently when the type has no non-empty id. Before init, adSdk is null and
            // nothing is sent.
            val adId = getAdId(adType)?.takeIf { it.isNotEmpty() } ?: return
            // Values become strings through toString, so 3 becomes "3" and true becomes "true".
            adSdk?.updatePlacementCustomMap(adId, pairs.map { it.first to it.second.toString() })
        }

        /**
         * Null and empty ids are treated alike, and both throw with the type named in the message.
         */
        private fun requireAdId(adType: AdTypeEnum) = getAdId(adType)?.takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("策略信息中，${adType}类型的广告id未找到")

        /**
         * Only a missing key throws. An empty id stored under the key is returned as is, unlike
         * requireAdId.
         */
        private fun placementAdId(placementKey: String) = AdSdkManager.instance().strategy.placements[placementKey]
            ?: throw IllegalStateException("策略信息中，广告位${placementKey}未找到")

        private fun showRewardAd(
            context: Activity, adType: AdTypeEnum, adId: String, sceneKey: String, play: AdPlayListener?, load: AdLoadListener2?
        ) = providerHolder.getProvider().getRewardVideoAd(adId, adType, load, play.withLoading(context), null)
            .showAd(context, sceneKey)

        private fun showInterstitial(context: Activity, adId: String, sceneKey: String, load: AdLoadListener2?, play: AdPlayListener?) =
            providerHolder.getProvider().getInterstitialAd(adId, load, play.withLoading(context)).showAd(context, sceneKey)

        /**
         * 全屏广告展示前显示宿主的加载提示，广告展示或出错时关闭
         */
        private fun AdPlayListener?.withLoading(activity: Activity): AdPlayListener {
            // When no LoadingHost is registered, host is null and the wrapper only forwards
            // events.
            val host = DRouter.build(LoadingHost::class.java).getService()
            host?.showLoadingDialog(activity)
            val inner = this
            // Only onAdShown and onAdError dismiss the dialog. Every event is forwarded, and each
            // call does nothing when the wrapped listener was null.
            return object : AdPlayListener {
                override fun onAdShown(adxInfo: AdxInfo) {
                    host?.dismissLoading()
                    inner?.onAdShown(adxInfo)
                }

                override fun onAdError(code: String, msg: String) {
                    host?.dismissLoading()
                    inner?.onAdError(code, msg)
                }

                override fun onAdClicked(adxInfo: AdxInfo) { inner?.onAdClicked(adxInfo) }

                override fun onAdRewarded() { inner?.onAdRewarded() }

                override fun onAdClosed(isRewarded: Boolean) { inner?.onAdClosed(isRewarded) }
            }
        }
    }
}
