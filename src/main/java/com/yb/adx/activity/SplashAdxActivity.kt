/*
 * Hosts a full-screen splash ad and closes itself once the ad ends, fails or times out. onCreate
 * picks a traditional or video splash from the intent mode or the SDK switch. It asks the provider
 * for an AbsAdx bound to this page's lifecycle and shows it from a message posted to the container
 * view. The provider reports through two listeners that mirror each event into AdCallbackHolder
 * and decide when to finish. A single closeRunnable on a shared handler is posted, cancelled and
 * reposted across these paths, and onDestroy tears the ad down and resets the holder.
 */
package com.yb.adx.activity

import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import color.ColorUtils
import ui.WindowUtils
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.PopupWindow
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.didi.drouter.annotation.Router
import com.yb.adx.bean.AdxInfo
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.core.AbsAdx
import com.yb.adx.core.AdSdkCore
import com.yb.adx.databinding.ActivitySplashAdxBinding
import com.yb.adx.popup.VideoSplashShadowPopup
import com.yb.adx.util.AdLogger
import com.misano.library.utils.ActivityStack
import com.misano.library.utils.HandlerUtils

/**
 * Registers the page under the DRouter path adx/splash so it can be opened by route.
 */
@Router(path = "adx/splash")
class SplashAdxActivity : AppCompatActivity() {

    private val binding: ActivitySplashAdxBinding by lazy {
        ActivitySplashAdxBinding.inflate(layoutInflater)
    }

    /**
     * Ad returned by the provider, kept so onDestroy can destroy it.
     */
    private var adx: AbsAdx? = null
    /**
     * Video-splash overlay shown on whichever activity is on top, dismissed in onDestroy.
     */
    private var popup: PopupWindow? = null
    /**
     * 0 lets the SDK switch choose the ad type, 1 forces the traditional splash and 2 forces the
     * video splash; read from the intent in onCreate.
     */
    private var splashAdMode = 0

    /**
     * Set in onAdShown; once true, a later load failure no longer finishes the page.
     */
    private var isAdShown = false
    /**
     * Set on a click; makes onAdClosed keep the page open so that onResume can close it a second
     * after the user returns.
     */
    private var hasClickAdAction = false

    /**
     * A single instance, so handler.removeCallbacks cancels exactly this page's close posts even
     * though the handler is shared.
     */
    private val closeRunnable = Runnable {
        finish()
    }

    // 广告加载监听
    private val splashAdLoadListener by lazy {
        object : AdLoadListener2 {
            // 广告加载失败
            override fun onAdLoadFailed(errorCode: String, errorMsg: String) {
                if (AdLogger.isEnabled()) Log.e(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告加载失败！errorCode=$errorCode , errorMsg=$errorMsg"
                )
                AdCallbackHolder.adLoadListener?.onAdLoadFailed(errorCode, errorMsg)

                // 加载失败后自动关闭开屏广告页
                if (!isAdShown) {
                    finish()
                }
            }

            // 广告加载成功
            override fun onAdLoadSuccess(ecpm: Number) {
                if (AdLogger.isEnabled()) Log.i(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告加载成功"
                )
                AdCallbackHolder.adLoadListener?.onAdLoadSuccess(ecpm)
            }
        }
    }

    /**
     * 广告播放监听
     */
    private val splashAdPlayListener by lazy {
        object : AdPlayListener {
            // 广告开始展示
            override fun onAdShown(adxInfo: AdxInfo) {
                if (AdLogger.isEnabled()) Log.d(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告显示"
                )
                // The ad is marked visible and the timeout is cancelled, so neither the timeout
                // nor a late load failure closes the page while the ad plays.
                isAdShown = true
                AdCallbackHolder.adPlayListener.onAdShown(adxInfo)
                // 广告开始展示，删除定时关闭的任务
                handler.removeCallbacks(closeRunnable)
            }

            // 广告出现点击行为
            override fun onAdClicked(adxInfo: AdxInfo) {
                if (AdLogger.isEnabled()) Log.d(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告点击"
                )
                AdCallbackHolder.adPlayListener.onAdClicked(adxInfo)
                hasClickAdAction = true
            }

            // 广告关闭事件
            override fun onAdClosed(isSkipped: Boolean) {
                if (AdLogger.isEnabled()) Log.d(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告关闭"
                )
                // After a click the user is on the ad's landing page, so finishing is left to the
                // one-second delay in onResume.
                if (hasClickAdAction) return
                finish()
            }

            // 广告播放出错
            override fun onAdError(code: String, msg: String) {
                if (AdLogger.isEnabled()) Log.e(
                    "AdSdk",
                    "${this@SplashAdxActivity::class.java.simpleName}>>>开屏广告播放出错"
                )
                AdCallbackHolder.adPlayListener.onAdError(code, msg)
            }
        }
    }

    private fun showTraditionalSplashAd() {
        val adxId = AdSdkCore.getAdId(AdTypeEnum.SPLASH)
        if (adxId == null) {
            // Only null ends the page here; unlike the video path, an empty id is passed on to the
            // provider. Posting defers finish until the current message returns.
            handler.post(closeRunnable)
        } else {
            adx = AdSdkCore.getProviderHolder().getProvider().getSplashAd(
                adxId,
                binding.flAdContainer,
                splashAdLoadListener,
                splashAdPlayListener
            )
            // Registers the ad as a lifecycle observer of this page before showing it.
            lifecycle.addObserver(adx!!)
            adx?.showAd(this, "kp001")
        }
    }

    private fun showVideoSplashAd() {
        // Treats a missing id and an empty id alike: for example, "" becomes null and the page
        // closes.
        val targetAdId: String? = AdSdkCore.getAdId(AdTypeEnum.VIDEO_SPLASH_AD).let {
            if (it.isNullOrEmpty()) null else it
        }
        if (targetAdId == null) {
            if (AdLogger.isEnabled()) Log.e(
                "AdSdk",
                "策略信息中，${AdTypeEnum.VIDEO_SPLASH_AD}类型的广告id未找到或为空！请检查配置"
            )
            if (AdLogger.isEnabled()) Log.e(
                "AdSdk",
                "策略信息中，${AdTypeEnum.VIDEO_SPLASH_AD}类型的广告id未找到或为空！请检查配置"
            )
            if (AdLogger.isEnabled()) Log.e(
                "AdSdk",
                "策略信息中，${AdTypeEnum.VIDEO_SPLASH_AD}类型的广告id未找到或为空！请检查配置"
            )
            handler.post(closeRunnable)
            return
        }

        // The video splash reuses the reward-video loader with the VIDEO_SPLASH_AD type; the
        // wrapper below forwards events to splashAdPlayListener but handles closing itself.
        adx = AdSdkCore.getProviderHolder().getProvider().getRewardVideoAd(
            targetAdId,
            AdTypeEnum.VIDEO_SPLASH_AD,
            splashAdLoadListener,
            object : AdPlayListener {
                override fun onAdShown(adxInfo: AdxInfo) {
                    // 在广告页面上显示视频开屏遮罩弹窗
                    val topActivity = ActivityStack.getInstance().getCurrentActivity()!!
                    // The ad page is taken as the current top activity. The popup's close action
                    // reports a skipped close, which finishes this page unless the ad was clicked,
                    // and then finishes the ad page.
                    popup = VideoSplashShadowPopup(topActivity) {
                        splashAdPlayListener.onAdClosed(true)
                        topActivity.finish()
                    }.also { it.showIfActive() }

                    splashAdPlayListener.onAdShown(adxInfo)
                }

                override fun onAdClicked(adxInfo: AdxInfo) {
                    splashAdPlayListener.onAdClicked(adxInfo)
                }

                // The reward close event is ignored; after the ad is shown, the page closes
                // through the popup action, or through onResume after a click.
                override fun onAdClosed(isRewarded: Boolean) = Unit

                override fun onAdError(code: String, msg: String) {
                    splashAdPlayListener.onAdError(code, msg)
                }
            }, null)
        lifecycle.addObserver(adx!!)
        adx?.showAd(this, "kp001")
    }

    /**
     * Fetched from HandlerUtils on each access; every close post and removal goes through it.
     */
    private val handler: Handler
        get() = HandlerUtils.getHandler()

    override fun finish() {
        super.finish()
        // Suppresses the closing animation: API 34 and later use overrideActivityTransition, and
        // older versions call overridePendingTransition right after finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0, 0)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to 0, the switch-driven mode.
        splashAdMode = intent.getIntExtra("KEY_SPLASH_AD_MODE", 0)
        if (splashAdMode != 0) {
            // Any nonzero mode sets a color background on the root before it becomes the content
            // view.
            binding.root.background = ColorDrawable(ColorUtils.parseColor("#80000000"))
        }
        setContentView(binding.root)

        WindowUtils.setup(this)

        // 屏蔽返回键
        onBackPressedDispatcher.addCallback { }

        // Deferred to a message on the container, so ad loading starts only after the view is
        // attached.
        binding.flAdContainer.post {
            // Only the default branch schedules the timeout; modes 1 and 2 close only on a load
            // failure, a missing id or ad events.
            when (splashAdMode) {
                1 -> {
                    if (AdLogger.isEnabled()) Log.d("AdSdk", "调试【传统】开屏广告")
                    showTraditionalSplashAd()
                }

                2 -> {
                    if (AdLogger.isEnabled()) Log.d("AdSdk", "调试【视频】开屏广告")
                    showVideoSplashAd()
                }

                else -> {
                    // 读取【视频开屏广告可用状态】开关
                    val videoSplashAdEnabled = AdSdkManager.instance().isVideoSplashAdEnabled
                    if (AdLogger.isEnabled()) Log.d(
                        "AdSdk",
                        "激励视频开光开关状态：$videoSplashAdEnabled"
                    )

                    // Clears any close post left from an earlier run before the new timeout is
                    // scheduled below.
                    handler.removeCallbacks(closeRunnable)
                    // Exactly one of the two loaders runs, chosen by the switch.
                    if (videoSplashAdEnabled) {
                        showVideoSplashAd()
                    }
                    if (!videoSplashAdEnabled) {
                        showTraditionalSplashAd()
                    }

                    // 若在规定时间内广告无法展示，自动关闭开屏广告页面
                    handler.postDelayed(closeRunnable, AdSdkManager.instance().splashAdLoadTimeout)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on return from the landing page after a click: any pending close is replaced by one
        // 1000 ms from now, so each resume restarts the one-second wait.
        if (hasClickAdAction) {
            handler.removeCallbacks(closeRunnable)
            handler.postDelayed(closeRunnable, 1000)
        }
    }

    override fun onDestroy() {
        // The ad and overlay are released and the close post is removed before the holder is told
        // that the splash has closed.
        adx?.destroyAd()
        popup?.dismiss()
        handler.removeCallbacks(closeRunnable)
        // 通知开屏广告已关闭，并重置回调监听器
        AdCallbackHolder.adPlayListener.onAdClosed(true)
        // Replaces the holder listeners with empty ones, so the callers' listeners receive no
        // further events until they are set again.
        AdCallbackHolder.adPlayListener = AdPlayListener { }
        AdCallbackHolder.adLoadListener = AdLoadListener2 { }
        super.onDestroy()
    }

}
