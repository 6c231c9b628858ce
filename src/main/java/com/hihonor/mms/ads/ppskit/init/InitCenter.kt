package com.hihonor.mms.ads.ppskit.init

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.safe.SafeHashMap
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.config.ConfigCenter

/**
 * 初始化管理类
 */
object InitCenter {
    private const val TAG = "InitCenter"
    /**
     * Holds one InitRequest per package name. An entry stays until its request dispatches a
     * result, so calls for that package in the meantime join the same request.
     */
    private val requestCache = SafeHashMap<String, InitRequest>()

    /**
     * 获取请求缓存
     */
    internal fun getRequestCache(): SafeHashMap<String, InitRequest> = requestCache

    /**
     * Init ads api used to request ad service.
     *
     * @param initContract  Init contract.
     * @param callback     Result callback.
     */
    fun init(initContract: InitContract?, callback: RemoteCallResultCallback?) {
        // These early returns never invoke callback, so a caller gets no result when the contract,
        // its context or the package name is missing.
        if (initContract == null) {
            AdsLogger.e(TAG, "initRequest contract is null")
            return
        }
        val sdkContext = initContract.sdkContext
        if (sdkContext == null) {
            AdsLogger.e(TAG, "initRequest sdkContext is null")
            return
        }
        val pkgName: String? = sdkContext.getPackageName()
        if (pkgName.isNullOrEmpty()) {
            AdsLogger.e(TAG, "initRequest package name is null or empty")
            return
        }
        AdsLogger.i(TAG, "initRequest $pkgName")
        val requestCache = getRequestCache()
        // The remover lets the request drop this entry once it dispatches, so the next init for
        // the package starts with a new InitRequest. getOrPut on the concurrent map lets calls
        // arriving together join one request.
        val initRequest = requestCache.getOrPut(pkgName) { InitRequest(CacheRemover(pkgName)) }
        initRequest.request(initContract, callback)
        // 初始化全局配置
        ConfigCenter.initConfig(initContract)
    }

    internal class CacheRemover(private val key: String) : () -> Unit {

        override fun invoke() {
            evict()
        }

        private fun evict() {
            getRequestCache().remove(key)
        }
    }

}
