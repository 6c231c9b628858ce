/*
 * Holds download status codes and decides whether a click should start a download again.
 */
package com.hihonor.mms.ads.ppskit.base.utils

/**
 * Download status codes of an ad's app. -1 (none), 2006 (failed), 2007 (cancelled), 2008
 * (removed) and 2013 (install failed) leave the download to be started again; every other status
 * (downloading, paused, downloaded, installing, installed) is final for a click.
 */
object DownloadStatusUtils {
    const val STATUS_NONE = -1
    const val STATUS_DOWNLOADING = 2001
    const val STATUS_INSTALLED = 2012

    private val RESTARTABLE = setOf(STATUS_NONE, 2006, 2007, 2008, 2013)

    /**
     * Example: 2001 gives true (final), 2006 and -1 give false, and any code outside the set, such
     * as 2020, gives true.
     */
    @JvmStatic
    fun isDownloadStatusFinal(status: Int): Boolean = status !in RESTARTABLE
}
