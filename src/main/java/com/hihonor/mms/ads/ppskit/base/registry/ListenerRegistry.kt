/*
 * Singleton that logs each package passed to register. It stores nothing, so registering the same
 * package again only logs again.
 */
package com.hihonor.mms.ads.ppskit.base.registry

import com.hihonor.adsdk.common.log.AdsLogger

/**
 * Told of each package whose client registers its listeners with the service; logs it.
 */
class ListenerRegistry private constructor() {
    fun register(packageName: String?) {
        AdsLogger.i(TAG, "register $packageName")
    }

    companion object {
        private const val TAG = "ListenerRegistry"
        private val instance = ListenerRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
