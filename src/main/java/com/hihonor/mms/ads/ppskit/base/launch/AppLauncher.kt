/*
 * Builder that opens a promoted app's launcher activity. openAppConfig resolves the intent, the
 * with methods set values that are only logged, and start fires the intent. Calling start before
 * openAppConfig always returns false.
 */
package com.hihonor.mms.ads.ppskit.base.launch

import android.content.Intent
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.BaseAd

/** Opens the app an ad promotes. */
class AppLauncher private constructor(private val baseAd: BaseAd) {
    private var intent: Intent? = null
    private var triggerScene = 0
    private var startType = 0

    /** Takes the app's launcher entry as the page to open. */
    fun openAppConfig() = apply {
        // Null when the ad has no package or the package has no launcher activity, which makes
        // start fail.
        intent = baseAd.appPackage?.let { PpsHnAds.get().context.packageManager.getLaunchIntentForPackage(it) }
    }

    fun withTriggerScene(scene: Int) = apply { triggerScene = scene }

    fun withStartType(type: Int) = apply { startType = type }

    /** False when the app has no page to open (not installed). */
    fun start(): Boolean {
        val launch = intent ?: return false.also { AdsLogger.w(TAG, "no launch intent for ${baseAd.appPackage}") }
        AdsLogger.i(TAG, "open ${baseAd.appPackage} scene=$triggerScene startType=$startType")
        // NEW_TASK is required when an activity is started from a context that is not an activity.
        PpsHnAds.get().context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    companion object {
        private const val TAG = "AppLauncher"

        @JvmStatic
        fun of(baseAd: BaseAd) = AppLauncher(baseAd)
    }
}
