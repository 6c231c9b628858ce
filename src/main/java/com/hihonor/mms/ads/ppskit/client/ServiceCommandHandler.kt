/*
 * Declares the service's command surface. Only error replies have a default body, which hands them
 * to ResultDispatcher so every implementation answers failures the same way.
 */
package com.hihonor.mms.ads.ppskit.client

import android.os.Bundle
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback

/**
 * The service's command entry points: service data, a command from a client (bundle with JSON
 * content), and a command with its contract already parsed.
 */
interface ServiceCommandHandler {
    fun getServiceData(dataType: String?, bundle: Bundle?): Bundle?

    fun onCommand(cmd: String?, bundle: Bundle?, callback: RemoteCallResultCallback?)

    fun runCommand(cmd: String?, bundle: Bundle?, contract: BaseRemoteContract?, callback: RemoteCallResultCallback?)

    /**
     * Nothing is thrown back to the caller, because the dispatcher only logs a callback that
     * fails.
     */
    fun respondError(code: String, msg: String, callback: RemoteCallResultCallback?) =
        ResultDispatcher.dispatchFailure(code, msg, callback)
}
