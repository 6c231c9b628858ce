/*
 * Holds the process-wide ad SDK settings in a single instance. Host-app values are read from the
 * SdkConfig service found through DRouter on first use. Splash-ad values read the current strategy
 * on every call. The strategy starts as a default AdSdkConfig, and @Volatile lets other threads
 * see a replacement at once.
 */
package adsdk

import com.didi.drouter.api.DRouter
import com.yb.adx.bean.AdSdkConfig
import host.SdkConfig

/**
 * 广告SDK的配置入口：宿主App的[SdkConfig]（通过@Service查找）与后台下发的广告策略
 */
class AdSdkManager private constructor() {

    /** 宿主App实现的配置 */
    val appConfig: SdkConfig by lazy {
        // If no service is registered the initializer throws, and because a failed lazy
        // initializer is not cached, the next access tries the lookup again.
        DRouter.build(SdkConfig::class.java).getService()
            ?: throw IllegalStateException("请通过@Service实现SdkConfig接口")
    }

    /** 后台下发的广告策略，初始化前为默认值 */
    @Volatile
    var strategy = AdSdkConfig()
        /**
         * Only code in this module can replace the strategy; other callers can only read it.
         */
        internal set

    /**
     * Each read goes through appConfig, so the first one triggers the service lookup.
     */
    val accountCode: String get() = appConfig.accountCode
    val unionSdkAppId: String get() = appConfig.unionSdkAppId
    val logEnabled: Boolean get() = appConfig.logEnabled

    /** 视频开屏广告是否可用 */
    val isVideoSplashAdEnabled: Boolean get() = strategy.videoSplashAdEnabled

    /** 开屏广告加载超时（毫秒） */
    val splashAdLoadTimeout: Long get() = strategy.splashAdLoadTimeout

    /** 视频开屏广告跳过倒计时（秒） */
    val videoSplashAdTimerSeconds: Int get() = strategy.videoSplashAdTimerSeconds

    /** 视频开屏广告跳过按钮是否可见 */
    val isVideoSplashAdSkipVisible: Boolean get() = strategy.videoSplashAdSkipVisible

    companion object {
        /**
         * Created eagerly when the companion loads; the private constructor keeps this the only
         * instance.
         */
        private val INSTANCE = AdSdkManager()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
