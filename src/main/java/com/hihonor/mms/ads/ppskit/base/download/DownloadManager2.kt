package com.hihonor.mms.ads.ppskit.base.download

import com.hihonor.adsdk.common.log.AdsLogger

/**
 * The service's downloads as the environment it runs in (host app or plugin) sees them.
 */
class DownloadManager2 private constructor() {
    @Volatile
    var inPlugin = false
        private set

    fun refreshInHost() {
        inPlugin = false
        AdsLogger.i(TAG, "refresh downloads in host")
    }

    fun refreshInPlugin() {
        inPlugin = true
        AdsLogger.i(TAG, "refresh downloads in plugin")
    }

    companion object {
        private const val TAG = "DownloadManager2"
        private val instance = DownloadManager2()

        @JvmStatic
        fun getInstance() = instance
    }
}
