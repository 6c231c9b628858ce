/*
 * Reads channel and launch mode from the manifest meta-data on each call, without caching.
 */
package launchmode

import android.content.Context
import android.content.pm.PackageManager

/**
 * App的渠道与启动模式，取自AndroidManifest的meta-data：CHANNEL（渠道名）、LAUNCH_MODE（0普通，1、2为受限模式）
 */
object AdLaunchMode {
    fun channelOf(context: Context): String = metaData(context)?.getString("CHANNEL").orEmpty()

    fun isModeOne(context: Context) = launchMode(context) == 1

    fun isModeTwo(context: Context) = launchMode(context) == 2

    /**
     * No meta-data or no LAUNCH_MODE key gives 0, so neither restricted check matches.
     */
    private fun launchMode(context: Context) = metaData(context)?.getInt("LAUNCH_MODE") ?: 0

    private fun metaData(context: Context) = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
}
