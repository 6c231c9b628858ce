/*
 * Runs the process setup before it creates the binder, then returns that single binder to every
 * bind. On destroy it lets the binder clean up before dropping it.
 */
package com.hihonor.mms.ads.ppskit.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit
import com.hihonor.mms.ads.ppskit.service.api.IPPSService

/**
 * The ad service that ad-SDK clients bind: each gets the IPPSServiceApi binder.
 */
class PPSCoreService : Service() {
    private var binder: IPPSService? = null

    override fun onCreate() {
        super.onCreate()
        PPSCoreServiceInit.initEnv(this)
        binder = IPPSService()
    }

    override fun onBind(intent: Intent?): IBinder? = binder

    override fun onDestroy() {
        binder?.onServiceDestroy()
        binder = null
        super.onDestroy()
    }
}
