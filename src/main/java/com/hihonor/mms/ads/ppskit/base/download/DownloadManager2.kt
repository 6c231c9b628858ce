/*
 * A single shared instance whose two methods only log where the downloads run. They change no
 * state, so calling either one repeatedly is harmless.
 */
package com.hihonor.mms.ads.ppskit.base.download

import com.hihonor.adsdk.common.log.AdsLogger

/**
 * Told by the strategy whether the service's downloads run in the host app or in a plugin; logs which.
 */
class DownloadManager2 private constructor() {
    fun refreshInHost() {
        AdsLogger.i(TAG, "refresh downloads in host")
    }

    fun refreshInPlugin() {
        AdsLogger.i(TAG, "refresh downloads in plugin")
    }

    companion object {
        private const val TAG = "DownloadManager2"
        private val instance = DownloadManager2()

        @JvmStatic
        fun getInstance() = instance
    }
}
