/*
 * Fetches and keeps the server config of one package, read through getReqCtrlStrategy. That getter
 * gives null until a load succeeds and again after close(). Both request outcomes clear the
 * loading flag, so after a failed load, calling load() again starts a new request.
 */
package com.hihonor.mms.ads.ppskit.config

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ppskit.base.bean.ConfigResp
import com.hihonor.mms.ads.ppskit.base.callback.ResultCallback
import com.hihonor.mms.ads.ppskit.base.execute.SdkConfigExecute
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One package's config from the ad server (sdk/config, by package and app id). A load while one
 * is in flight is dropped; close() forgets the config.
 */
internal class ConfigCache(private val packageName: String, private val appId: String?) {
    @Volatile
    private var config: ConfigResp? = null
    private val loading = AtomicBoolean(false)

    fun load(sdkContext: SdkContext?) {
        // The atomic compare-and-set both checks and raises the flag, so of two racing calls only
        // one posts.
        if (!loading.compareAndSet(false, true)) return
        val body = mapOf("packageName" to packageName, "appId" to appId)
        // Without a context, the request goes out with sdk type 0.
        SdkConfigExecute.getInstance().post("sdk/config", sdkContext?.sdkType ?: 0, body, ConfigResp::class.java,
            object : ResultCallback<ConfigResp> {
                override fun onSuccess(result: ConfigResp?) {
                    // A success with a null body also replaces any earlier config with null.
                    config = result
                    loading.set(false)
                    AdsLogger.i(TAG, "config loaded for $packageName")
                }

                override fun onFailure(errorCode: String, throwable: Throwable) {
                    loading.set(false)
                    AdsLogger.w(TAG, "config of $packageName failed: $errorCode ${throwable.message}")
                }
            })
    }

    fun close(sdkContext: SdkContext?) {
        config = null
    }

    fun getReqCtrlStrategy(): ConfigResp.ReqCtrlStrategy? = config?.reqCtrlStrategy

    companion object {
        private const val TAG = "ConfigCache"
    }
}
