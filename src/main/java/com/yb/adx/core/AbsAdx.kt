/*
 * Base for ad providers: subclasses supply the ad type, load key and load, show and destroy logic,
 * while this class holds the shared state and the event reporting. A provider is linked to a
 * factory through attachToFactory and acts as a lifecycle observer; when its owner is destroyed it
 * stops observing, destroys the ad, drops its listeners and is handed back to the factory.
 * createCustomOptionMap makes a per-flow id and stores it in currentMd5, which reportAdAction uses
 * by default. Calling it first therefore ties the later reports to that flow. The second
 * reportAdAction overload also sends the AdxInfo's league, code, id and eCPM.
 */
package com.yb.adx.core

import adsdk.AdCallbackListener
import adsdk.AdLoadListener
import adsdk.AdPlayListener
import adsdk.AdSdkManager
import android.app.Activity
import android.util.Log
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yb.adx.bean.AdxInfo
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.constant.getServerTime
import com.yb.adx.http.HttpCore
import com.yb.adx.util.AdLogger
import com.yb.adx.util.DeviceUtil
import com.misano.lib.httpktx.util.HttpServerTimeUtil
import com.misano.lib.ktx.text.md5
import java.lang.ref.WeakReference
import okhttp3.internal.toHexString

/**
 * 广告提供方基类。
 * 具体广告类型通过子类继承此类使用不同的广告sdk提供投放
 *
 * @param placementId 投放广告版位id
 */
internal abstract class AbsAdx(
    val placementId: String,
    var onAdLoadListener: AdLoadListener? = null,
    var onAdPlayListener: AdPlayListener? = null,
    onDownloadListener: AdCallbackListener? = null,
) : DefaultLifecycleObserver {

    /** 广告提供工厂 */
    private var adFactory: AdProvider? = null

    /**
     * Load-state flags kept for subclasses; nothing in this class reads or writes them.
     */
    protected var isAdLoading = false
    protected var isAdReady = false
    var waitingForShow = false
    /**
     * Held weakly so a pending ad does not keep the Activity alive; cleared by cancelShowAd and
     * onDestroy.
     */
    var activityWeak: WeakReference<Activity>? = null
        protected set
    /**
     * Empty means no scene has been set; the first reportAdAction overload then falls back to
     * adLoadKey.
     */
    var adSceneKey = ""
    /**
     * Written only by createCustomOptionMap, and used as the default md5 for both reportAdAction
     * overloads.
     */
    var currentMd5 = ""
        protected set

    /** 下载监听不生效，始终为null */
    var onDownloadListener: AdCallbackListener?
        get() = null
        set(value) {}

    /** 获取子类Log的[String]标识 [TAG] */
    val TAG by lazy {
        // Class name plus the hex identity hash, for example a hashCode of 255 gives "Name@ff", so
        // that log lines from separate instances can be told apart.
        this::class.java.simpleName + "@" + hashCode().toHexString()
    }

    /**
     * Without this call adFactory stays null, and onDestroy skips recycling this instance.
     */
    fun attachToFactory(factory: AdProvider) {
        adFactory = factory
    }

    /** 获取广告类型 [AdTypeEnum] */
    protected abstract val adType: AdTypeEnum

    /** 加载广告缓存key */
    protected abstract val adLoadKey: String

    /**
     * 加载广告
     *
     * @param activity [Activity]可选参数
     */
    abstract fun loadAd(activity: Activity)

    /**
     * 展示广告
     *
     * @param activity 展示广告的[Activity]
     * @param sceneKey 广告场景标识
     */
    abstract fun showAd(activity: Activity, sceneKey: String)

    /**
     * 销毁广告。
     */
    abstract fun destroyAd()

    /** 取消等待展示广告 */
    open fun cancelShowAd() {
        // Only the pending-show state is reset; isAdLoading and isAdReady are left alone, so an ad
        // that is already loaded stays usable.
        waitingForShow = false
        activityWeak?.clear()
        activityWeak = null
        adSceneKey = ""
    }

    /**
     * 创建自定义参数
     */
    protected fun createCustomOptionMap(): Map<String, Any> {
        val appConfig = AdSdkManager.instance().appConfig
        // The current server time is part of the source, so each call makes a new id and replaces
        // currentMd5 as a side effect.
        val uniqueSource =
            appConfig.appId.toString() + DeviceUtil.getDeviceId() + DeviceUtil.getDeviceOaid() + appConfig.accountCode + HttpServerTimeUtil.getServerTime()
        currentMd5 = uniqueSource.md5()
        return mapOf(
            "KEY_USER_ID" to appConfig.accountCode,
            "KEY_AD_UNIQUE_ID" to currentMd5,
        )
    }

    /**
     * Subclasses that override this must call super, or teardown and recycling never run.
     */
    @CallSuper
    override fun onDestroy(owner: LifecycleOwner) {
        if (AdLogger.isEnabled()) {
            Log.d("AdSdk", "$TAG==>>onDestroy()")
        }
        // The observer is removed first so no further lifecycle callbacks reach an instance that
        // is being torn down.
        owner.lifecycle.removeObserver(this)
        destroyAd()
        releaseListener()
        adFactory?.recycleAd(this)
        activityWeak?.clear()
        activityWeak = null
    }

    /**
     * 释放监听
     */
    fun releaseListener() {
        // Clears only the load and play listeners; the download listener property ignores writes
        // and always reads null.
        onAdLoadListener = null
        onAdPlayListener = null
    }

    /**
     *
     *
     * @param action 广告事件类型 [AdActionEnum]
     * @param md5 唯一事件流程标识
     *  @param message 错误信息
     */
    protected fun reportAdAction(
        action: AdActionEnum,
        md5: String = currentMd5,
        message: String? = null,
    ) {
        // An empty scene key falls back to adLoadKey. The AdxInfo overload below passes
        // adSceneKey even when it is empty.
        HttpCore.reportAdAction(
            placementId,
            adType,
            action,
            adSceneKey = adSceneKey.ifEmpty { null } ?: adLoadKey,
            md5 = md5,
            adErrorMessage = message
        )
    }

    /**
     *
     *
     * @param action 广告事件类型 [AdActionEnum]
     * @param md5 唯一事件流程标识
     *  @param message 错误信息
     */
    protected fun reportAdAction(
        adxInfo: AdxInfo,
        action: AdActionEnum,
        md5: String = currentMd5,
        message: String? = null,
    ) {
        // Also sends the network placement code, ad id, eCPM and league taken from adxInfo.
        HttpCore.reportAdAction(
            placementId,
            adType,
            action,
            adCode = adxInfo.leaguePlacementId,
            adId = adxInfo.adId,
            ecpm = adxInfo.ecpm,
            adSceneKey = adSceneKey,
            md5 = md5,
            league = adxInfo.leaguePlatform,
            adErrorMessage = message
        )
    }
}
