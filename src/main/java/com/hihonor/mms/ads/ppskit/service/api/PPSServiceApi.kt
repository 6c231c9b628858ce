/*
 * Routes each service request through an interceptor chain whose last link calls the client layer.
 * sendCmd and getServiceData share buildInterceptor, which adds the standard interceptors and then
 * appends a terminal one that reaches ServiceDispatcher. registerListener builds a shorter chain
 * that binds the listener and controllers to a LiteSdkClient for the caller's package. Failures
 * are reported as CommandEvents and logged, not thrown back.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.os.Bundle
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.InterceptorChainBuilder
import com.hihonor.mms.ads.ipc.PPSCompressInterceptor
import com.hihonor.mms.ads.ipc.PpsCommonServiceApiInterceptor
import com.hihonor.mms.ads.ipc.PpsCompositeTransationInterceptor
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.registry.ListenerRegistry
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CommandEvent
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.base.utils.LogTags
import com.hihonor.mms.ads.ppskit.client.LiteSdkClient
import com.hihonor.mms.ads.ppskit.client.ServiceDispatcher

class PPSServiceApi {
    companion object {
        const val TAG = "PPSServiceApi"
    }

    fun sendCmd(
        cmd: String?, params: Bundle?,
        callbackWrapper: RemoteCallResultCallback?,
    ) {
        // The terminal interceptor is appended after the three standard ones, so ServiceDispatcher
        // is reached only at the end of the chain.
        buildInterceptor {
            it.add(object : AbsPPSServiceApiInterceptor() {
                override fun sendCmd(
                    cmd: String?, params: Bundle?,
                    callback: RemoteCallResultCallback?,
                ) {
                    try {
                        ServiceDispatcher.onCommand(
                            cmd,
                            params,
                            if (callback == null) null else object : RemoteCallResultCallback.Default() {
                                override fun onResult(code: String?, msg: String?, data: Bundle?) {
                                    try {
                                        callback.onResult(code, msg, data)
                                    } catch (e: Throwable) {
                                        CommandEvent(
                                            msg = "RemoteDelegate invoke error: ${e.message}",
                                            throwable = e
                                        ).report()
                                        AdsLogger.error(LogTags.tag(), "sendcmd error $cmd： error:${e.message}")
                                    }
                                }
                            })
                    } catch (e: Exception) {
                        CommandEvent(
                            msg = e.message,
                            cmd = cmd
                        ).report()
                        AdsLogger.info(TAG, "dispatch error= $cmd ---${e.message}")
                    }
                }

            })
        }.sendCmd(cmd, params, callbackWrapper)
    }


    @Throws(RemoteException::class)
    fun getServiceData(cmd: String?, req: Bundle?): Bundle? {
        return buildInterceptor {
            it.add(object : AbsPPSServiceApiInterceptor() {

                override fun getServiceData(cmd: String?, params: Bundle?): Bundle? {
                    // The terminal step returns ServiceDispatcher's Bundle, which may be null.
                    return ServiceDispatcher.getServiceData(cmd, params)
                }

            })
        }.getServiceData(cmd, req)
    }


    /**
     * 注册相关的信息  回调 方法等
     */
    @Throws(RemoteException::class)
    fun registerListener(
        pkgName: String?, adsListener: AdsListener,
        sdkController: SdkController, customController: IHnCustomController?
    ) {
        // A null or empty package name registers nothing and only logs an error.
        pkgName?.takeIf { it.isNotEmpty() }?.let { pkg ->
            InterceptorChainBuilder().apply {
                //压缩拦截
                add(PPSCompressInterceptor(CompressConfig.getInstance()))
                // This chain holds only the compression interceptor before this terminal step,
                // with no transport or common interceptor.
                add(object : AbsPPSServiceApiInterceptor() {

                    override fun registerListener(
                        pkgName: String?,
                        listener: AdsListener,
                        control: SdkController,
                        customController: IHnCustomController?
                    ) {
                        // The listener and controllers are assigned before reopen() and
                        // reportClose(), so both calls run with the new callbacks in place.
                        LiteSdkClient.getOrCreateClient(pkg).apply {
                            mAdsListener = listener
                            mSdkController = control
                            mHnCustomController = customController
                            reopen()
                            reportClose()
                            // Registers pkgName as this interceptor received it, while the client
                            // above was looked up with the outer pkg.
                            ListenerRegistry.getInstance().register(pkgName)
                        }
                    }
                })
            }.build().registerListener(pkgName, adsListener, sdkController, customController)
        } ?: AdsLogger.error(TAG, "registerSdkControl pkg is null")
    }


    /**
     * The order is fixed: transport, compression, common, then whatever block appends. A null
     * block yields only those three.
     */
    private fun buildInterceptor(block: ((InterceptorChainBuilder) -> Unit)? = null): AbsPPSServiceApiInterceptor {
        val builder = InterceptorChainBuilder().apply {
            //传输的拦截
            add(PpsCompositeTransationInterceptor())
            //压缩拦截
            add(PPSCompressInterceptor(CompressConfig.getInstance()))
            add(PpsCommonServiceApiInterceptor())
        }
        block?.invoke(builder)
        return builder.build()
    }
}
