/*
 * Handles an ad load request that arrives as a contract. It copies the contract's SDK context into
 * the slot, builds an AdLoad from the contract's fields and starts loading. It then runs a package
 * check and reports timing values stored in the executor's extras Bundle. Results come back
 * through the inner LoadListener: a success is serialized to JSON inside a Bundle for the remote
 * callback, and a failure is handed to ResultDispatcher. The extras are fixed at construction, so
 * every execute call on one instance reads the same stored timing values.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.os.Bundle
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadContract
import com.hihonor.mms.ads.ppskit.adload.AdLoad
import com.hihonor.mms.ads.ppskit.adload.AdLoadListener
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp
import com.hihonor.mms.ads.ppskit.base.cppackage.CpPackageChecker
import com.hihonor.mms.ads.ppskit.base.net.timing.AdTimeReporter
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory
import com.hihonor.mms.ads.ppskit.base.utils.AdUtils
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.putContent
import com.hihonor.mms.ads.ppskit.client.ContractExecutor
import com.hihonor.mms.ads.ppskit.client.ResultDispatcher

/**
 * extras may be null, in which case all three timing reports are skipped but the load itself still
 * runs.
 */
class AdLoadExecutor(val extras: Bundle?) : ContractExecutor {
    /**
     * Overwritten on every accepted request, so it only ever holds the SDK context of the most
     * recent call.
     */
    private var lastSdkContext: SdkContext? = null
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        // A null contract or one of another type falls through the null check below, so nothing is
        // loaded and the callback is never called.
        val loadRequestContract = contract as? AdLoadContract
        if (loadRequestContract != null) {
            AdsLogger.info(
                TAG, "execute" +
                        " load request: ${loadRequestContract.clientRequestId}, is slot null: ${loadRequestContract.slot == null}"
            )
            // The slot carries the SDK context into the load; a null slot skips the assignment,
            // but the load is still built and started with that null slot.
            loadRequestContract.slot?.sdkContext = loadRequestContract.sdkContext
            lastSdkContext = loadRequestContract.sdkContext
            val clientRequestId = loadRequestContract.clientRequestId
            // The package check and timing reports below are issued only after loadAd returns,
            // whatever the load's eventual outcome.
            AdLoad.Builder()
                .setAdSlot(loadRequestContract.slot)
                .setAdType(loadRequestContract.adType)
                .setClientRequestId(loadRequestContract.clientRequestId)
                .setSupportPreCache(loadRequestContract.isSupportPreCache)
                .setIfOnlyOneAdInfo(loadRequestContract.ifOnlyOneAdInfo)
                .setAdLoadListener(LoadListener(callback))
                .setAdRequestParam(loadRequestContract.extraParam)
                .build()
                .loadAd()

            CpPackageChecker.checkCpPackageName(loadRequestContract.slot, clientRequestId)
            extras?.run {
                // getLong returns 0 for an absent key, and the > 0 check then skips the report; a
                // stored value of 1500 would be reported as 1500 under 22 for this request.
                getLong("key_time_monitor_pic").let {
                    if (it > 0) {
                        AdTimeReporter.getInstance().reportTime(
                            clientRequestId, 22, it
                        )
                    }
                }
            }
            extras?.run {
                // The default is true, so a failed IPC connection is reported only when the key is
                // stored explicitly as false.
                getBoolean("key_ipc_connected", true).let {
                    if (!it) {
                        AdTimeReporter.getInstance().reportIpcConnected(clientRequestId, false)
                    }
                }
            }
            extras?.run {
                getLong("key_time_get_binder").let {
                    if (it > 0) {
                        AdTimeReporter.getInstance().reportTime(
                            clientRequestId, 24, it
                        )
                    }
                }
            }
        }
    }

    /**
     * Inner class, so each listener belongs to this executor instance; with a null callback a
     * successful load is only logged.
     */
    private inner class LoadListener(private val callback: RemoteCallResultCallback?) :
        AdLoadListener {
        override fun onAdLoaded(code: Int, errorMsg: String, baseAdInfoResp: BaseAdInfoResp) {
            try {
                AdsLogger.info(TAG, "onAdLoaded:$code")
                // The result code travels as a string and the response as JSON content in a new
                // Bundle.
                callback?.onResult(code.toString(), errorMsg, Bundle().also {
                    it.putContent(JsonUtils.toJson(baseAdInfoResp))
                })
            } catch (e: RemoteException) {
                val message = "code:$code,errorMsg:$errorMsg,onAdLoaded callback error:${e.message}"
                AdsLogger.info(TAG, message)
                ErrorEvent(
                    "", PublicParamsFactory.getDefaultParams(),
                    30166, message
                ).report(AdUtils.getSdkContext(baseAdInfoResp))
            }
        }

        override fun onFailed(code: String, errorMsg: String) {
            // How a failure is delivered, including when callback is null, is left to
            // ResultDispatcher.
            ResultDispatcher.dispatchFailure(code, errorMsg, callback)
        }

    }

    companion object {
        private const val TAG = "PpsAdRequestExecute"
    }
}
