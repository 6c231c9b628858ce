package com.hihonor.mms.ads.ppskit.base

import android.app.Activity
import com.hihonor.adsdk.common.safe.collection.SafeList
import com.hihonor.mms.ads.ppskit.base.strategy.StrategyControl

/**
 * Keeps the live ad pages of this process and the one in front.
 */
class ActivityMonitor private constructor() {
    private val activities = SafeList<Activity>()

    @Volatile
    var resumedActivity: Activity? = null
        private set

    fun handleCreated(activity: Activity) {
        if (StrategyControl.isAdActivity(activity)) activities.add(activity)
    }

    fun handleStarted(activity: Activity) = Unit

    fun handleResumed(activity: Activity) {
        resumedActivity = activity
    }

    fun handlePaused(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    fun handleStopped(activity: Activity) = Unit

    fun handleDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val instance = ActivityMonitor()

        @JvmStatic
        fun getInstance() = instance
    }
}
