/*
 * Open event that stores the code as text and adds the message when there is one. Subclasses such
 * as ErrorEvent keep these entries and change only the event id.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean

/**
 * An outcome of the service's own work (for example a DNS lookup) under a result code, with a
 * message.
 */
open class ReportEvent(adUnitId: String?, eventBean: EventBean?, code: Int, msg: String?) :
    BaseEvent(adUnitId, eventBean) {

    /**
     * Runs before any subclass init, so subclass entries with the same keys win.
     */
    init {
        eventMap["code"] = code.toString()
        msg?.let { eventMap["msg"] = it }
    }

    override fun getEventId(): String = "8817000080"

    override fun getReportType(): Int = 1

    override fun getReportLevel(): Int = 1
}
