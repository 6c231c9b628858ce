/*
 * Turns a failure into one onResult call on the client's callback, with the code, the message and
 * a null payload, after logging both.
 */
package com.hihonor.mms.ads.ppskit.client

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback

/**
 * Answers a client's callback; a callback that fails (its binder died) is logged, not thrown.
 */
object ResultDispatcher {
    private const val TAG = "ResultDispatcher"

    fun dispatchFailure(code: String, msg: String, callback: RemoteCallResultCallback?) {
        AdsLogger.i(TAG, "dispatchFailure code:$code msg:$msg")
        try {
            // With a null callback, only the log line above is written.
            callback?.onResult(code, msg, null)
        } catch (e: Exception) {
            AdsLogger.e(TAG, "dispatchFailure callback error:${e.message}")
        }
    }
}
