/*
 * ReportEvent variant with its own event id. The code and msg entries come from ReportEvent.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean

/**
 * An error under its code, with the command it happened in (the result code).
 */
class ErrorEvent(adUnitId: String?, eventBean: EventBean?, errorCode: Int, msg: String?) :
    ReportEvent(adUnitId, eventBean, errorCode, msg) {

    /**
     * Returns this for chaining. Must be called before report, which copies the map.
     */
    fun setResultCode(resultCode: String): ErrorEvent {
        eventMap["result_code"] = resultCode
        return this
    }

    override fun getEventId(): String = "8817000075"
}
