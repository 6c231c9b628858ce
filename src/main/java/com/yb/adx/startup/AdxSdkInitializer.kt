/*
 * Runs at startup through androidx.startup with no prerequisite initializers: sets up AppInit with
 * the Application, then loads the msaoaidsec native library.
 */
package com.yb.adx.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import appinit.AppInit

/**
 * 广告聚合SDK初始化入口
 */
internal class AdxSdkInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        AppInit.setup(context as Application)

        System.loadLibrary("msaoaidsec")
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return arrayListOf()
    }

}
