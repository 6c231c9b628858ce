/*
 * Asks the common library's network check, with the service context, whether this process has a
 * usable network.
 */
package com.hihonor.mms.ads.ppskit.base.net

import com.hihonor.mms.ads.ppskit.base.PpsHnAds

/**
 * Network state of the service's process.
 */
object NetworkUtils {
    fun isNetworkAvailable(): Boolean =
        com.hihonor.adsdk.common.util.NetworkUtils.isNetworkAvailable(PpsHnAds.get().context)
}
