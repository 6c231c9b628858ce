/*
 * Supplies the Strategy used outside RePlugin: both the app and host contexts are the one Context
 * stored in the context field, and queries, resource lookups and download refresh go directly
 * through it.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.hihonor.id.router.Router
import com.hihonor.mms.ads.ppskit.base.download.DownloadManager2

/**
 * 宿主环境下的策略实现，使用 init 时传入的 Context。
 */
internal class HostStrategy : Strategy {
    /**
     * Set by StrategyControl.init; until then any read of appContext or hostContext throws
     * NullPointerException from the !! operator.
     */
    var context: Context? = null

    override val appContext: Context
        get() = context!!
    override val hostContext: Context
        get() = context!!

    override fun queryMmsCursor(uri: Uri, projection: Array<String>): Cursor? {
        return Router.query(appContext, uri, projection, null, null)
    }

    override fun isAdActivity(activity: Activity?): Boolean {
        // In this mode every activity, even null, counts as an ad activity.
        return true
    }

    override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        // Searches the app context's own Resources, so defPackage alone decides which package is
        // searched.
        return appContext.resources.getIdentifier(name, defType, defPackage)
    }

    override fun refreshDownload() {
        DownloadManager2.getInstance().refreshInHost()
    }
}
