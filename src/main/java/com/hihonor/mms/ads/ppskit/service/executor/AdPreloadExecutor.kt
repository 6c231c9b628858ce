/*
 * Forwards one client ad event to AdTrackReporter with the event type, ad, extra data and SDK
 * context from the contract; the callback is never used.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.EventContract
import com.hihonor.mms.ads.ppskit.client.AdTrackReporter
import com.hihonor.mms.ads.ppskit.client.ContractExecutor

/**
 * Command 10011: an ad event from the client (download, install, feed play); AdTrackReporter sends
 * it to the ad's track URLs. A contract without ad or context is dropped.
 */
class AdPreloadExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        // A null contract or one of another type returns without a log.
        val eventContract = contract as? EventContract ?: return
        val ad = eventContract.ad
        val sdkContext = eventContract.sdkContext
        // Checking both lets the reporter be called with non-null values; a missing one is only
        // logged, with the event type.
        if (ad == null || sdkContext == null) {
            return AdsLogger.w(TAG, "event ${eventContract.eventType} without ad or context")
        }
        AdTrackReporter.reportTrack(eventContract.eventType, ad, eventContract.extraData, sdkContext)
    }

    companion object {
        private const val TAG = "AdPreloadExecutor"
    }
}
