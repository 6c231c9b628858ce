/*
 * Adapts the WindMill (ToBid) SDK to the AdSdk interface. initSdk requires a non-empty union app
 * id from AdSdkManager. It then starts the shared WindMill instance with a controller that decides
 * app-list access, the debug flag, multi-process support and a listener for each network's
 * initialization. initCustomOptions sets the user id and the default traffic-group map.
 * updatePlacementCustomMap layers extra pairs over that default for a single placement. Ad objects
 * come from a lazily built ToBidAdPlayerFactory.
 */
package com.yb.adx.tobid

import android.app.Application
import android.util.Log
import com.baidu.mobads.sdk.api.BDAdConfig
import com.windmill.sdk.WMAdConfig
import com.windmill.sdk.WMCustomController
import com.windmill.sdk.WMNetworkInitListener
import com.windmill.sdk.WindMillAd
import com.yb.adx.bean.AdSdkConfig
import com.yb.adx.constant.LeaguePlatformEnum
import com.yb.adx.core.AdProvider
import com.yb.adx.core.AdSdk
import com.yb.adx.core.AdSdkCore
import com.yb.adx.util.AdLogger
import adsdk.AdSdkManager
import launchmode.AdLaunchMode
import adplatform.toPlatform
import appcontext.ContextHolder as AppContextHolder

/**
 * ToBid广告SDK
 */
internal class ToBidAdSdk : AdSdk {

    private val platformName = "ToBid"

    private val factory: AdProvider by lazy { ToBidAdPlayerFactory() }

    override val adProvider: AdProvider get() = factory

    override fun initSdk(app: Application, config: AdSdkConfig?) {
        val builder = WMAdConfig.Builder().customController(CustomController(app)).build()
        // An empty app id throws IllegalStateException before the SDK is touched.
        val sdkAppId = AdSdkManager.instance().unionSdkAppId.takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("请实现IAdSdkConfig接口的getUnionSdkAppId()方法以传入${platformName} sdk的appId")
        if (AdLogger.isEnabled()) {
            Log.d("AdSdk", "${platformName} SDK版本：${WindMillAd.getVersion()}，appId=${sdkAppId}")
        }
        // The debug flag and the network listener are set before startWithAppId so they apply from
        // the start of initialization.
        WindMillAd.sharedAds().let {
            it.setDebugEnable(AdSdkManager.instance().logEnabled)
            it.setNetworkInitListener(NetworkInitListener(config))
            it.setSupportMultiProcess(true)
            it.startWithAppId(app, sdkAppId, builder)
        }
    }

    override fun initCustomOptions() {
        WindMillAd.setUserId(AdSdkManager.instance().accountCode)
        WindMillAd.sharedAds().initCustomMap(defaultOptionMap)
        if (AdLogger.isEnabled()) {
            Log.i(
                "AdSdk",
                "${platformName}广告SDK流量分组设置:$defaultOptionMap"
            )
        }
    }

    override fun updatePlacementCustomMap(
        placementId: String,
        pairList: List<Pair<String, String>>
    ) {
        // Works on a copy, so the default map stays unchanged. Pairs override matching keys, and
        // for a duplicate key the later pair wins. For example, default {channel=A} with pairs
        // [(channel,B),(x,1)] gives {channel=B, x=1}.
        val newList = defaultOptionMap.toMutableMap().apply {
            putAll(pairList)
        }
        WindMillAd.sharedAds().initPlacementCustomMap(placementId, newList)
        if (AdLogger.isEnabled()) {
            Log.e("AdSdk", "${platformName}广告${placementId}广告流量分组更新：$newList")
        }
    }

    /**
     * Built once on first use, so later changes to the channel or launch mode are not picked up.
     * An empty channelName falls back to AdLaunchMode.channelOf. sub_channel is added only when
     * mode one and the sub-channel switch are both on.
     */
    private val defaultOptionMap: Map<String, String> by lazy {
        val channelName = AdSdkCore.channelName().let { it.ifEmpty { null } }
            ?: AdLaunchMode.channelOf(AppContextHolder.get())
        hashMapOf("channel" to channelName).also {
            if (AdLaunchMode.isModeOne(AppContextHolder.get()) && AdSdkCore.isSubChannelEnabled()) {
                it["sub_channel"] = "HG"
            }
        }
    }

    private class CustomController(private val app: Application) : WMCustomController() {

        /**
         * App-list access is allowed only when the app is in neither launch mode one nor mode two.
         */
        override fun isCanUseAppList(): Boolean {
            return AdLaunchMode.isModeOne(app).not() && AdLaunchMode.isModeTwo(app).not()
        }
    }

    private class NetworkInitListener(config: AdSdkConfig?) :
        WMNetworkInitListener {

        override fun onNetworkInitBefore(channelId: Int, initInstance: Any?) {
            if (AdLogger.isEnabled()) {
                Log.d(
                    "AdSdk",
                    "onNetworkInitBefore()==>>channelId=${channelId.toPlatform()}, initInstance=$initInstance"
                )
            }
            // The safe cast leaves any other init object untouched. Only a Baidu network with a
            // BDAdConfig.Builder gets the two extra params set to "false".
            val builder = initInstance as? BDAdConfig.Builder
            if (channelId.toPlatform() == LeaguePlatformEnum.BAIDU && builder != null) {
                builder.putExtraParam("pk_change_rc", "false")
                builder.putExtraParam("mi_market_rc", "false")
            }
        }

        /**
         * Failures are only logged; initialization of the other networks is not affected here.
         */
        override fun onNetworkInitFailed(channelId: Int, errorCode: Int, errorMsg: String) {
            if (AdLogger.isEnabled()) {
                Log.e(
                    "AdSdk",
                    "onNetworkInitFailed()==>>channelId=${channelId.toPlatform()}, errorCode=$errorCode, errorMsg=$errorMsg"
                )
            }
        }

        override fun onNetworkInitSuccess(channelId: Int) {
            if (AdLogger.isEnabled()) {
                Log.i("AdSdk", "onNetworkInitSuccess()==>>channelId=${channelId.toPlatform()}")
            }
        }
    }

}
