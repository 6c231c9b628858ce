/*
 * Binder-side implementation of IPPSServiceApi that forwards every incoming call to a single
 * PPSServiceApi. It also measures how long the object lived. The construction time is captured in
 * initTs, and onServiceDestroy reports the time elapsed since then as a DurationEvent.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.os.Bundle
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.IPPSServiceApi
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.DurationEvent

internal class IPPSService : IPPSServiceApi.Stub() {

    companion object{
        private const val TAG = "IPPSService"
    }

    /**
     * Wall-clock milliseconds at construction, which onServiceDestroy subtracts from the current
     * time. An object created at 1000 ms and destroyed at 61000 ms reports 60000.
     */
    private val initTs = System.currentTimeMillis()

    /**
     * Created on the first forwarded call rather than when the binder stub is constructed.
     */
    private val api by lazy {
        PPSServiceApi()
    }

    init {
        AdsLogger.info(TAG,"IPPSService init")
    }

    @Throws(RemoteException::class)
    override fun getServiceData(cmd: String?, params: Bundle?): Bundle? {
        return api.getServiceData(cmd, params)
    }

    @Throws(RemoteException::class)
    override fun registerListener(
        packageName: String?,
        adsListener: AdsListener,
        sdkController: SdkController,
        customController: IHnCustomController?
    ) {
        api.registerListener(packageName, adsListener, sdkController, customController)
    }

    override fun sendCmd(
        cmd: String?,
        params: Bundle?,
        callbackWrapper: RemoteCallResultCallback?,
    ) {
        // Logs the command name before delegating, because PPSServiceApi catches dispatch failures
        // and nothing is rethrown here.
        AdsLogger.info(TAG,"sendCmd= $cmd")
        api.sendCmd(cmd, params, callbackWrapper)
    }

    fun onServiceDestroy() {
        AdsLogger.info(TAG,"onServiceDestroy")
        DurationEvent(System.currentTimeMillis() - initTs).report()
    }

}
