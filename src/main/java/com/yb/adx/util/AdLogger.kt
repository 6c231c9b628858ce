/*
 * Reads the host's logEnabled flag; any failure reading it means logging stays off.
 */
package com.yb.adx.util

import adsdk.AdSdkManager

/**
 * SDK日志开关，取宿主配置的logEnabled；宿主配置未就绪时不输出日志
 */
object AdLogger {
    fun isEnabled(): Boolean = runCatching { AdSdkManager.instance().logEnabled }.getOrDefault(false)
}
