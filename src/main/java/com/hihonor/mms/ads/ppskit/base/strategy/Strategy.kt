/*
 * Contract for what differs between running in the host app and running as a plugin: the contexts
 * to use, an MMS provider query, the ad activity check, resource lookup and download refresh.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * What depends on how the service runs: in its host app, or as a RePlugin plugin.
 */
internal interface Strategy {
    val appContext: Context
    val hostContext: Context

    /**
     * The result may be null, so callers must handle a missing cursor.
     */
    fun queryMmsCursor(uri: Uri, projection: Array<String>): Cursor?

    fun isAdActivity(activity: Activity?): Boolean

    fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int

    fun refreshDownload()
}
