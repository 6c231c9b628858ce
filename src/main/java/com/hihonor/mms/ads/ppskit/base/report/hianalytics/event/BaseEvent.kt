/*
 * Base for analytics events. Subclasses supply the id, report type and level, and fill eventMap.
 * report then merges public params, caller context, ad unit and eventMap into one map and hands it
 * to the report thread. Keys added later override earlier ones in that order, and report_level is
 * set last.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import app.track.ReporterRegistry
import app.track.SimpleTrackEvent
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.thread.ThreadUtils
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.EventBean
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory

/**
 * An analytics event of the ad service: the public params (given, or built when reported), the
 * caller's context, the ad unit and the event's own values, sent through HiAnalytics on the
 * report thread. Report type 1 is a normal event, any other a stream (real-time) event.
 */
abstract class BaseEvent(private val adUnitId: String?, private val eventBean: EventBean?) {
    /**
     * Filled by subclass constructors or by callers before report. It is copied at report time, so
     * later changes are not sent.
     */
    val eventMap = LinkedHashMap<String, String?>()

    abstract fun getEventId(): String

    abstract fun getReportType(): Int

    abstract fun getReportLevel(): Int

    fun report() = report(null)

    fun report(sdkContext: SdkContext?) {
        val context = PpsHnAds.get().context
        // Without a context, the event is dropped before anything is built.
        if (context == null) {
            AdsLogger.w(TAG, "no context, event ${getEventId()} dropped")
            return
        }
        // Public params are copied, so the shared bean is never changed. When none were given,
        // they are built now, so their time is the report time.
        val data = LinkedHashMap<String, Any?>((eventBean ?: PublicParamsFactory.getDefaultParams()).params)
        sdkContext?.let {
            data["sdk_package"] = it.packageName
            data["media_package"] = it.mediaPackageName
            data["sdk_type"] = it.sdkType
        }
        // An empty unit id adds no adunit_id key.
        if (!adUnitId.isNullOrEmpty()) data["adunit_id"] = adUnitId
        data.putAll(eventMap)
        // Set after eventMap, so any report_level value a subclass put there is always replaced.
        data["report_level"] = getReportLevel()
        AdsLogger.d(TAG, "event ${getEventId()}: $data")
        ThreadUtils.runOnReportThread {
            try {
                val event = SimpleTrackEvent(getEventId(), data)
                val reporter = ReporterRegistry.getReporter(context, SERVICE_TAG)
                if (getReportType() == 1) reporter.track(event) else reporter.trackStream(event)
            } catch (e: Exception) {
                AdsLogger.e(TAG, "report ${getEventId()} error: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "BaseEvent"
        private const val SERVICE_TAG = "ppskit"
    }
}
