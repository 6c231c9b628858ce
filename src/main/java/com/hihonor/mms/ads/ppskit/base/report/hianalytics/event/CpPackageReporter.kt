/*
 * Event recording, for one slot, the cp package given at init and the one in the ad context. The
 * slot id goes out as adunit_id when it is not empty. Null values stay in the map as null entries.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

/**
 * A slot whose ad context names another cp package than the one the client gave at init.
 */
class CpPackageReporter(
    slotId: String?,
    type: String?,
    initCpPackageName: String?,
    adContextCpPackageName: String?
) : BaseEvent(slotId, null) {

    init {
        eventMap["type"] = type
        eventMap["init_cp_package"] = initCpPackageName
        eventMap["ad_context_cp_package"] = adContextCpPackageName
    }

    override fun getEventId(): String = "8817000079"

    override fun getReportType(): Int = 1

    override fun getReportLevel(): Int = 1
}
