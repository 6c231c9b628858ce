package com.hihonor.mms.ads.ppskit.base.registry

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.safe.collection.SafeList

/**
 * The packages whose clients registered their listeners with the service, in order of first
 * registration.
 */
class ListenerRegistry private constructor() {
    private val packages = SafeList<String>()

    fun register(packageName: String?) {
        if (packageName.isNullOrEmpty() || packages.contains(packageName)) return
        packages.add(packageName)
        AdsLogger.i(TAG, "register $packageName, ${packages.size} packages")
    }

    companion object {
        private const val TAG = "ListenerRegistry"
        private val instance = ListenerRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
