/*
 * Builds, for each request id, a map of timing points keyed "t_" plus the time type.
 * reportLoadTime removes that map and sends it, together with the request's ids and types, as one
 * analytics event. The maps are concurrent, so points may arrive from different threads.
 */
package com.hihonor.mms.ads.ppskit.base.net.timing

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.BaseEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Collects the timing points of a load request by its client request id (22 picture monitor, 24
 * binder bound, 0 and 23 from the client, 16/17 IPC render start and end) and reports them in one
 * load-time event when the client sends its load details.
 */
class AdTimeReporter private constructor() {
    private val records = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    /**
     * A null id stores nothing. Otherwise the map is created on first use.
     */
    private fun record(clientRequestId: String?) =
        clientRequestId?.let { records.getOrPut(it) { ConcurrentHashMap() } }

    fun reportTime(clientRequestId: String?, timeType: Int, time: Long) {
        // Example: reportTime("r1", 22, 1234) stores t_22=1234 under r1. A second call with type
        // 22 replaces that value.
        record(clientRequestId)?.put("t_$timeType", time.toString())
    }

    fun reportIpcConnected(clientRequestId: String?, connected: Boolean) {
        record(clientRequestId)?.put("ipc_connected", connected.toString())
    }

    fun reportLoadTime(
        adUnitId: String?, mediaRequestId: String?, requestId: String?,
        adType: Int, dataType: Int, loadType: Int, sdkContext: SdkContext?
    ) {
        // The lookup key is mediaRequestId, so points are found only if they were stored under
        // that same id. Removing them means each set is sent once. An unknown id sends the event
        // without points.
        val points = mediaRequestId?.let { records.remove(it) } ?: emptyMap<String, String>()
        AdsLogger.i(TAG, "reportLoadTime $mediaRequestId: $points")
        LoadTimeEvent().apply {
            // Points are added first, so a request field with the same name overwrites them.
            eventMap.putAll(points)
            eventMap["adunit_id"] = adUnitId
            eventMap["media_request_id"] = mediaRequestId
            eventMap["request_id"] = requestId
            eventMap["ad_type"] = adType.toString()
            eventMap["data_type"] = dataType.toString()
            eventMap["load_type"] = loadType.toString()
        }.report(sdkContext)
    }

    /**
     * Fixed event with an empty ad unit. Its public params are built at report time.
     */
    private class LoadTimeEvent : BaseEvent("", null) {
        override fun getEventId() = "8817000077"
        override fun getReportType() = 1
        override fun getReportLevel() = 1
    }

    companion object {
        private const val TAG = "AdTimeReporter"
        private val INSTANCE by lazy { AdTimeReporter() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
