/*
 * Provides the one service log tag, returned by tag().
 */
package com.hihonor.mms.ads.ppskit.base.utils

/**
 * Log tags of the ad service.
 */
object LogTags {
    private const val SERVICE = "PpsKit"

    fun tag(): String = SERVICE
}
