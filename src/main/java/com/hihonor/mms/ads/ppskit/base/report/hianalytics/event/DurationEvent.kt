/*
 * Builds an analytics event holding a duration under a fixed event id, with the default public
 * params unless an EventBean is passed.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory

class DurationEvent(
    duration: Long,
    eventBean: EventBean = PublicParamsFactory.getDefaultParams()
) : BaseEvent("", eventBean) {

    init {
        // Stored as decimal text, so 1500L becomes "1500".
        eventMap["duration"] = duration.toString()
    }

    override fun getEventId(): String {
        return "8817000074"
    }

    override fun getReportType(): Int {
        return 1
    }

    override fun getReportLevel(): Int {
        return 1
    }
}
