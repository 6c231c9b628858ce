/*
 * Device identifiers: the secure-settings ANDROID_ID, and an OAID getter that always returns a
 * constant.
 */
package com.yb.adx.util

import android.annotation.SuppressLint
import android.provider.Settings
import appcontext.ContextHolder

/**
 * 设备标识
 */
object DeviceUtil {
    /**
     * orEmpty turns a missing ANDROID_ID into an empty string.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
        Settings.Secure.getString(ContextHolder.get().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** OAID由设备的移动安全联盟服务提供，本工程未接入其SDK，取不到时为空 */
    fun getDeviceOaid(): String = ""
}
