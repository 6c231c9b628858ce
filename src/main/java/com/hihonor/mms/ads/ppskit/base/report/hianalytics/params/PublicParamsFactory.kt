/*
 * Builds a fresh set of public params on every call, from the service context and Build. Each
 * event therefore gets its own time stamp.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.params

import android.os.Build
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean

/**
 * Builds the public params of an event from this process and device.
 */
object PublicParamsFactory {
    @JvmStatic
    fun getDefaultParams(): EventBean {
        val context = PpsHnAds.get().context
        // A failed package lookup, or a missing context, leaves app_version null rather than
        // failing the event.
        val version = try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
        } catch (e: Exception) {
            null
        }
        // The linked map keeps this key order in the event.
        return EventBean(
            linkedMapOf(
                "package_name" to context?.packageName,
                "app_version" to version,
                "os_version" to Build.VERSION.RELEASE,
                "model" to Build.MODEL,
                "time" to System.currentTimeMillis().toString()
            )
        )
    }
}
