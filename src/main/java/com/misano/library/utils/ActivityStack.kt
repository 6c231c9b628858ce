/*
 * A lifecycle listener registered on one Application at a time. Created activities are appended as
 * weak references and destroyed ones are removed, so the newest entry that is not finishing is the
 * current activity.
 */
package com.misano.library.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 记录存活的Activity，栈顶为最近创建且未结束的Activity
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<WeakReference<Activity>>()
    private var app: Application? = null

    @Synchronized
    fun init(app: Application) {
        // Calling again with the same application does nothing. With another one, the old
        // registration and list are dropped first, so no activity is counted twice.
        if (this.app === app) return
        this.app?.unregisterActivityLifecycleCallbacks(this)
        this.app = app
        activities.clear()
        app.registerActivityLifecycleCallbacks(this)
    }

    @Synchronized
    fun getCurrentActivity(): Activity? =
        activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        // Also clears references whose activity has been collected, so the list does not keep dead
        // entries.
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    companion object {
        private val INSTANCE = ActivityStack()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
