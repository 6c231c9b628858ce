/*
 * Exposes the ads service API to callers in the same process, without a binder. Constructing an
 * ILocalService first runs PPSCoreServiceInit.initEnv, so it must exist before any call is made.
 * getServiceData and the four-argument sendCmd go straight to ServiceDispatcher. Only
 * registerListener goes through a lazily created PPSServiceApi and its interceptor chain.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import androidx.annotation.Keep
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.IPPSServiceApi
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.client.ServiceDispatcher
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit

@Keep
class ILocalService(context: Context) : IPPSServiceApi.Default() {

    init {
        PPSCoreServiceInit.initEnv(context)
    }

    /**
     * Created on the first registerListener call, because no other method here uses it.
     */
    private val api by lazy {
        PPSServiceApi()
    }

    override fun getServiceData(cmd: String?, params: Bundle?): Bundle? {
        return ServiceDispatcher.getServiceData(cmd, params)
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

    /**
     * The extra BaseRemoteContract parameter makes this an overload, not an override of the
     * interface's three-argument sendCmd. It also bypasses PPSServiceApi's interceptors.
     */
    fun sendCmd(
        cmd: String?,
        params: Bundle?,
        remoteActivityTaskContract: BaseRemoteContract?,
        callbackWrapper: RemoteCallResultCallback?,
    ) {
        ServiceDispatcher.runCommand(
            cmd,
            params,
            remoteActivityTaskContract,
            callbackWrapper
        )

    }
}
