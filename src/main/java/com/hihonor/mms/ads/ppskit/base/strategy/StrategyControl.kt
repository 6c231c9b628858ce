/*
 * Routes each Strategy call to either the plugin or the host implementation, chosen by a flag that
 * init sets from the package name of the context it receives. The flag starts true, so calls made
 * before init go to the plugin strategy. init also stores the context the host strategy returns,
 * so that strategy is usable only after init. The context getters fall back to the host strategy
 * on any Throwable, and isAdActivity chooses by the activity's own package name instead of the
 * flag.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.hihonor.adsdk.common.log.AdsLogger
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 根据宿主包名在插件策略与宿主策略之间切换。
 */
object StrategyControl {
    private const val TAG = "StrategyControl"
    /**
     * True selects the plugin strategy; AtomicBoolean makes the value written in init visible to
     * other threads.
     */
    private val honorIdHostFlag = AtomicBoolean(true)

    private val pluginStrategy: PluginStrategy by lazy { PluginStrategy() }
    private val hostStrategy by lazy { HostStrategy() }

    private fun strategy(): Strategy {
        return if (honorIdHostFlag.get()) {
            pluginStrategy
        } else {
            hostStrategy
        }
    }

    fun init(context: Context) {
        AdsLogger.i(TAG, "init: context.packageName:${context.packageName}")
        // Any other package name selects the host strategy.
        honorIdHostFlag.set(context.packageName == "com.hihonor.id")
        // Stored even in plugin mode, so the fallbacks in getHostContext and getContext have a
        // context to return.
        hostStrategy.context = context
    }

    fun getHostContext(): Context? {
        return try {
            strategy().hostContext
        } catch (e: Throwable) {
            AdsLogger.e(TAG, "getHostContext exception ${e.message}")
            // The fallback throws NullPointerException itself if init has not run, because
            // HostStrategy's context is still null.
            hostStrategy.hostContext
        }
    }

    fun refreshDownload() {
        strategy().refreshDownload()
    }

    fun isHonorIdHost(): Boolean {
        return honorIdHostFlag.get()
    }

    fun queryMmsCursor(uri: Uri, projection: Array<String>): Cursor? {
        return try {
            strategy().queryMmsCursor(uri, projection)
        } catch (e: Throwable) {
            AdsLogger.e(TAG, "getMMSCursor exception ${e.message}")
            // Any failure, including a missing context, becomes null, so callers need only a null
            // check.
            null
        }
    }

    fun getContext(): Context? {
        return try {
            strategy().appContext
        } catch (e: Throwable) {
            AdsLogger.e(TAG, "getContext exception ${e.message}")
            hostStrategy.appContext
        }
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        // Not wrapped in try, so reflection exceptions from PluginStrategy reach the caller.
        val identifier = strategy().getIdentifier(name, defType, defPackage)
        AdsLogger.i(TAG, "getIdentifier result: $identifier")
        return identifier
    }

    fun isAdActivity(activity: Activity?): Boolean {
        // A null activity gives a null packageName, falls to the host strategy and so returns
        // true.
        val ifAdActivity = if (activity?.packageName == "com.hihonor.id") {
            pluginStrategy.isAdActivity(activity)
        } else {
            hostStrategy.isAdActivity(activity)
        }
        AdsLogger.d(TAG, "ifAdActivity = $ifAdActivity packageName = ${activity?.packageName}")
        return ifAdActivity
    }


}
