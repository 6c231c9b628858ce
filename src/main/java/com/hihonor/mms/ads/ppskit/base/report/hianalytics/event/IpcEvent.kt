/*
 * Builds an analytics event for IPC client lifecycle codes, such as 0 when LiteSdkClient creates a
 * client and 2 when one closes, with the package name and an optional message.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean

class IpcEvent(packageName: String?,
               eventCode: Int,
               eventBean: EventBean? = null,
               msg: String? = null) : BaseEvent("", eventBean) {

    init {
        eventMap["ipc_event_code"] = eventCode.toString()
        eventMap["package_name"] = packageName

        // Added only when non-null, so otherwise the key is absent.
        msg?.let {
            eventMap["msg"] = it
        }
    }

    override fun getEventId(): String {
        return "8817000073"
    }

    override fun getReportType(): Int {
        return 1
    }

    override fun getReportLevel(): Int {
        return 1
    }
}
