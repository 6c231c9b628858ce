package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean

/**
 * The public params every event carries (app, device, time).
 */
class EventBean(val params: Map<String, String?>)
