/*
 * Forwards timing points sent by a remote caller to the shared AdTimeReporter, keyed by the
 * contract's client request id. Types 0 and 23 pass the contract timestamp straight through. Type
 * 25 carries a string map, from which it reports two render timestamps and then a load-time
 * summary. Any other type, or a contract of another class, is ignored, and the callback is never
 * invoked on any path.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadTimeContract
import com.hihonor.mms.ads.ppskit.base.net.timing.AdTimeReporter
import com.hihonor.mms.ads.ppskit.client.ContractExecutor

class AdLoadTimeExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        val loadTimeContract = contract as? AdLoadTimeContract ?: return
        when (loadTimeContract.timeType) {
            0 -> {
                AdTimeReporter.getInstance()
                    .reportTime(
                        loadTimeContract.clientReqId,
                        0,
                        loadTimeContract.timestamp
                    )
            }
            23 -> {
                AdTimeReporter.getInstance()
                    .reportTime(
                        loadTimeContract.clientReqId,
                        23,
                        loadTimeContract.timestamp
                    )
            }
            25 -> {
                // Without a map there is nothing to report for type 25, so the method returns
                // silently.
                val eventMap = loadTimeContract.eventMap ?: return
                try {
                    // Map values are strings; a missing key falls back to 0, but a non-numeric
                    // value such as "abc" throws NumberFormatException, caught below, before any
                    // report is sent.
                    val adType = eventMap["ad_type"]?.toInt() ?: 0
                    val dataType = eventMap["dataType"]?.toInt() ?: 0
                    val loadType = eventMap["load_type"]?.toInt() ?: 0
                    // 16 and 17 mark the start and end of IPC rendering
                    AdTimeReporter.getInstance()
                        .reportTime(
                            loadTimeContract.clientReqId,
                            16,
                            eventMap["ipc_render_start"]?.toLong() ?: 0L
                        )
                    // If ipc_render_end cannot be parsed, the render start above has already been
                    // reported while this and the summary are skipped.
                    AdTimeReporter.getInstance()
                        .reportTime(
                            loadTimeContract.clientReqId,
                            17,
                            eventMap["ipc_render_end"]?.toLong() ?: 0L
                        )
                    // The ids are passed as raw map values and are null when their keys are
                    // absent.
                    AdTimeReporter.getInstance()
                        .reportLoadTime(
                            eventMap["adunit_id"],
                            eventMap["media_request_id"],
                            eventMap["request_id"],
                            adType,
                            dataType,
                            loadType,
                            loadTimeContract.sdkContext
                        )
                } catch (e: Exception) {
                    // Only the exception message is logged; reports already sent before the
                    // failure stay sent.
                    AdsLogger.error(TAG, "report ad load time error:" + e.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "PpsAdLoadTimeExecutor"
    }
}
