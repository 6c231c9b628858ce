/*
 * Prepares process-wide state for the ad service. The atomic flag makes every call after the first
 * do nothing, even if it comes with another context.
 */
package com.hihonor.mms.ads.ppskit.init

import android.app.Application
import android.content.Context
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.download.ActivityLifecycleHandler
import com.hihonor.mms.ads.ppskit.base.strategy.StrategyControl
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sets up the service's process once: the application context, the host or plugin strategy and
 * the watch on activities.
 */
object PPSCoreServiceInit {
    private const val TAG = "PPSCoreServiceInit"
    private val inited = AtomicBoolean(false)

    fun initEnv(context: Context) {
        if (!inited.compareAndSet(false, true)) return
        // Prefers the application context, so the stored reference outlives any activity or
        // service passed in; the given context is used only when that is null.
        val app = context.applicationContext ?: context
        AdsLogger.i(TAG, "initEnv ${app.packageName}")
        PpsHnAds.get().context = app
        StrategyControl.init(app)
        (app as? Application)?.registerActivityLifecycleCallbacks(ActivityLifecycleHandler())
    }
}
