/*
 * Event for a failed init. It has no ad unit or given params, so only the default public params,
 * init type, code and message are sent.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

/**
 * An init that failed before it reached the ad server, with its code and message.
 */
class InitFailEvent(initType: Int, code: String, msg: String?) : BaseEvent("", null) {

    init {
        eventMap["init_type"] = initType.toString()
        eventMap["code"] = code
        // A null message adds no msg key.
        msg?.let { eventMap["msg"] = it }
    }

    override fun getEventId(): String = "8817000078"

    override fun getReportType(): Int = 1

    override fun getReportLevel(): Int = 1
}
