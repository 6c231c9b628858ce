/*
 * Builds an analytics event that records a command and a package name, plus a message when one is
 * given, under a fixed event id with report type and level 1.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

class CommandEvent(packageName: String? = "",
                   cmd: String? = "",
                   msg: String? = null,
                   throwable: Throwable? = null) : BaseEvent("", null) {

    init {
        eventMap["cmd"] = cmd
        eventMap["package_name"] = packageName
        msg?.let { eventMap["msg"] = it }
    }

    override fun getEventId(): String {
        return "8817000076"
    }

    override fun getReportType(): Int {
        return 1
    }

    override fun getReportLevel(): Int {
        return 1
    }
}
