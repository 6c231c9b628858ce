/*
 * Keeps one ConfigCache per client package, which is created and loaded on init, closed on SDK
 * close and dropped when LiteSdkClient reports that client closed.
 */
package com.hihonor.mms.ads.ppskit.config

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.safe.SafeHashMap
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.base.bean.ConfigResp
import com.hihonor.mms.ads.ppskit.client.LiteSdkClient

object ConfigCenter {
    private const val TAG = "ConfigCenter"

    private val configCache = SafeHashMap<String, ConfigCache>()

    init {
        LiteSdkClient.registry.addCloseListener(object : LiteSdkClient.registry.ClientCloseListener {
            override fun onClientClosed(clientPkgName: String) {
                configCache.remove(clientPkgName)
            }
        })
    }

    fun onSdkClose(sdkContext: SdkContext?) {
        // A null context or a package without a cache does nothing.
        configCache[sdkContext?.getPackageName()]?.close(sdkContext)
    }

    fun initConfig(contract: InitContract) {
        val packageName = contract.sdkContext.getPackageName()
        if (packageName.isNullOrEmpty()) {
            // 不应该为空
            AdsLogger.w(TAG, "packageName is null")
            return
        }

        AdsLogger.i(TAG, "initConfig packageName: ${packageName}:${contract.hnAdConfig?.getAppId()}")
        // getOrPut makes one cache per package, so the app id is taken only when it is first
        // created, while load runs on every init.
        val cache = configCache.getOrPut(packageName) {
            ConfigCache(packageName, contract.hnAdConfig?.getAppId())
        }
        cache.load(contract.sdkContext)
    }

    fun getReqCtrlStrategy(sdkContext: SdkContext): ConfigResp.ReqCtrlStrategy? {
        // Returns null until initConfig has created a cache for the package.
        return configCache[sdkContext.getPackageName()]?.getReqCtrlStrategy()
    }
}
