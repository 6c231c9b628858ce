/*
 * Supplies the Strategy used when the code runs inside RePlugin. The app context is the plugin's
 * context and the host context is the host's. Provider queries go through PluginProviderClient,
 * and download refresh uses the plugin-side path. Resource identifiers are resolved against the
 * host's Resources in both branches. An activity counts as an ad page only when its class name
 * contains the ads package prefix.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.hihonor.mms.ads.ppskit.base.download.DownloadManager2
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.loader.p.PluginProviderClient
import java.lang.reflect.InvocationTargetException

/**
 * 以 RePlugin 插件方式运行时的策略实现。
 */
internal class PluginStrategy : Strategy {

    override fun queryMmsCursor(uri: Uri, projection: Array<String>): Cursor? {
        // Routed through PluginProviderClient with the plugin context instead of querying the
        // provider directly.
        return PluginProviderClient.query(appContext, uri, projection, null, null, null)
    }

    override val appContext: Context
        get() = RePlugin.getPluginContext()

    override val hostContext: Context
        get() = RePlugin.getHostContext()

    override fun refreshDownload() {
        DownloadManager2.getInstance().refreshInPlugin()
    }

    /**
     * 判断是否为广告页面
     */
    override fun isAdActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val name = activity::class.java.name
        // Matches anywhere in the name, so a class in any subpackage of that prefix also returns
        // true.
        return name.contains("com.hihonor.mms.ads.ppskit")
    }

    /**
     * 系统包（android）的资源通过反射在宿主 Resources 上查找，其余直接在宿主 Resources 上查找
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        return if (TextUtils.equals(defPackage, "android")) {
            // Finds getIdentifier on the runtime class of the host Resources and calls it
            // reflectively; any reflection failure propagates as one of the declared exceptions.
            val method = hostContext.resources.javaClass.getMethod(
                "getIdentifier", String::class.java, String::class.java, String::class.java
            )
            val result = method.invoke(hostContext.resources, name, defType, defPackage)
            // A null or non-Int result becomes 0, the value getIdentifier itself returns when
            // nothing is found.
            result as? Int ?: 0
        } else {
            hostContext.resources.getIdentifier(name, defType, defPackage)
        }
    }
}
