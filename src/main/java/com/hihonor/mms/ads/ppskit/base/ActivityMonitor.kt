/*
 * A single shared instance takes each activity lifecycle step. Every handler does nothing and
 * returns Unit, so calls are harmless in any order.
 */
package com.hihonor.mms.ads.ppskit.base

import android.app.Activity

/**
 * Receives the lifecycle of this process's activities; nothing in the service reads it yet.
 */
class ActivityMonitor private constructor() {
    fun handleCreated(activity: Activity) = Unit

    fun handleStarted(activity: Activity) = Unit

    fun handleResumed(activity: Activity) = Unit

    fun handlePaused(activity: Activity) = Unit

    fun handleStopped(activity: Activity) = Unit

    fun handleDestroyed(activity: Activity) = Unit

    companion object {
        /**
         * Created eagerly with the companion, so getInstance always returns the same object.
         */
        private val instance = ActivityMonitor()

        @JvmStatic
        fun getInstance() = instance
    }
}
