/*
 * Lists packages first installed at or after this runner's creation, excluding the caller's own
 * package.
 */
package com.yb.red.util

import android.content.Context

/**
 * Finds the apps installed since this runner was made (other than this app).
 */
class AppCountQueryRunner {
    /**
     * Fixed at construction, so repeated queries share one start point.
     */
    private val since = System.currentTimeMillis()

    fun startQuery(context: Context): List<String> =
        context.packageManager.getInstalledPackages(0)
            .filter { it.firstInstallTime >= since && it.packageName != context.packageName }
            .map { it.packageName }
}
