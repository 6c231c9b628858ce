/*
 * Runs one init for a package and sends its single result to every callback gathered while it ran.
 * request stores the contract and callback, then startRequest either answers at once from a
 * still-fresh earlier init or hands the work to SdkConfigExecute and waits on its ResultCallback.
 * Failed or empty replies go through retry, which schedules startRequest again until the retry
 * budget or the network runs out. The AtomicInteger state (0 new, 1 loading, 2 success, 3 failed)
 * stops overlapping calls from starting a second request, and dispatchResult runs the owner's hook
 * before calling each stored callback.
 */
package com.hihonor.mms.ads.ppskit.init

import android.os.Bundle
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.thread.ThreadUtils
import com.hihonor.adsdk.common.utils.CodeMsgUtils
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.callback.ResultCallback
import com.hihonor.mms.ads.ppskit.base.execute.SdkConfigExecute
import com.hihonor.mms.ads.ppskit.base.net.NetworkUtils
import com.hihonor.mms.ads.ppskit.base.net.dns.HnDnsUtil
import com.hihonor.mms.ads.ppskit.base.net.resp.InitResp
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.InitFailEvent
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.putContent
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * onInitResultCallback runs once per dispatch, before any callback; when InitCenter passes a
 * CacheRemover, it drops the package's cache entry.
 */
class InitRequest(private val onInitResultCallback: () -> Unit) {
    private val callbacks = ArrayList<RemoteCallResultCallback>()
    /**
     * Must be assigned by request before startRequest reads it; a delayed retry reads whichever
     * contract was stored last.
     */
    private lateinit var contract: InitContract
    private var sdkContext: SdkContext? = null
    private val state = AtomicInteger(0)
    private var retryCount = 0

    companion object {
        private const val TAG = "InitRequest"
    }

    /**
     * True only when the stored mediaId is non-empty and equals the configured appId, and the last
     * init is younger than contract.expire minutes. Example: expire 30 gives 1,800,000 ms, so a
     * call 600,000 ms after the last init is answered locally and one 2,000,000 ms after is not.
     */
    private fun isInterceptInitRequest(): Boolean {
        AdsLogger.i(TAG, "isInterceptInitRequest")
        val oldAppId = contract.mediaId
        val newAppId: String = contract.hnAdConfig?.getAppId() ?: ""
        if (oldAppId.isNullOrEmpty() || oldAppId != newAppId) {
            return false
        }

        val lastInitRequestTime = contract.lastInitRequestTime
        val expireTime = TimeUnit.MINUTES.toMillis(contract.expire)
        val current = System.currentTimeMillis()
        val elapsed: Long = current - lastInitRequestTime

        // Guard against the system clock being set back.
        val result = (expireTime > elapsed && current > lastInitRequestTime)
        if (result) {
            AdsLogger.d(TAG, "isInitRequest#Local cache has expired")
        }
        return result
    }

    /**
     * 请求操作
     */
    fun request(initContract: InitContract, callback: RemoteCallResultCallback?) {
        // A null callback returns before the contract is stored, so no request starts.
        if (callback == null) {
            return
        }
        this.contract = initContract
        this.sdkContext = initContract.sdkContext
        callbacks.add(callback)
        startRequest()
    }

    private fun retry(code: String, msg: String) {
        AdsLogger.i(TAG, "retry code:$code msg:$msg")
        // Set to 3 so the delayed startRequest gets past its loading/success guard.
        state.set(3)
        if (!NetworkUtils.isNetworkAvailable()) {
            AdsLogger.i(TAG, "netWorkCheck no network")
            dispatchResult("1012", CodeMsgUtils.conformityCodeMsg(30001, "init error,no network"), null)
            return
        }
        // retryCount is never reset: failures 1 to 3 each schedule startRequest after 3000 ms, and
        // the fourth sends code and msg to all callbacks. With no network, results go out at once
        // with code 1012 and no retry is spent.
        if (++retryCount <= 3) {
            ThreadUtils.postDelayed({ startRequest() }, 3000)
        } else {
            AdsLogger.i(TAG, "retry failed")
            dispatchResult(code, msg, null)
        }
    }

    private fun startRequest() {
        // While state is 1, a later request only adds its callback and receives the pending
        // result.
        if (2 == state.get() || 1 == state.get()) {
            AdsLogger.i(TAG, "init is loading or success state:" + state.get())
            return
        }
        val appId = contract.hnAdConfig?.getAppId() ?: ""
        if (appId.isNullOrEmpty()) {
            AdsLogger.i(TAG, "initAd#appId is null")
            onFailed("30001", CodeMsgUtils.conformityCodeMsg(30001, "init error,appId is null"))
            return
        }

        // Marked loading before the cache check and the network call, so requests arriving
        // meanwhile do not start another.
        state.set(1)
        if (isInterceptInitRequest()) {
            AdsLogger.i(TAG, "startReq#No initial network requests are required")
            onSuccess("init success", null)
            return
        }

        val executor = SdkConfigExecute.getInstance()
        val application = PpsHnAds.get().context
        val callback = object : ResultCallback<InitResp> {
            override fun onSuccess(result: InitResp?) {
                AdsLogger.i(TAG, "SDKConfigExecute init success")
                val media = result?.media
                // A reply without media counts as a failure and goes through retry, the same as
                // onFailure.
                if (media == null) {
                    AdsLogger.i(TAG, "init resp is null")
                    retry("30001", "init resp is null")
                } else {
                    AdsLogger.i(TAG, "init success")
                    val responseBundle = Bundle()
                    val content = JsonUtils.toJson(result)
                    responseBundle.putContent(content)
                    // Callbacks receive the reply as JSON content before the default DNS IP is
                    // updated from media.hardIp.
                    this@InitRequest.onSuccess("init success", responseBundle)
                    // 更新IP DNS
                    HnDnsUtil.updateDefaultIp(media.hardIp, contract.sdkContext.sdkType)
                }
            }

            override fun onFailure(errorCode: String, throwable: Throwable) {
                AdsLogger.i(TAG, "init error:" + throwable.message)
                val msg = CodeMsgUtils.conformityCodeMsg(errorCode, throwable.message)
                retry("30001", msg)
            }
        }
        executor.execute(application, contract.sdkContext, callback)
    }

    private fun onFailed(code: String, msg: String) {
        AdsLogger.i(TAG, "onFailed code:$code msg:$msg")
        state.set(3)
        InitFailEvent(0, code, msg).report(sdkContext)
        dispatchResult(code, msg, null)
    }

    private fun onSuccess(msg: String, bundle: Bundle?) {
        AdsLogger.i(TAG, "onSuccessCallBack success")
        state.set(2)
        dispatchResult("0", msg, bundle)
    }

    private fun dispatchResult(code: String, msg: String?, bundle: Bundle?) {
        AdsLogger.i(TAG, "remoteCallback code:$code msg:$msg")
        // Runs before the callbacks, so with InitCenter's CacheRemover a new init started from
        // inside a callback gets a fresh InitRequest.
        onInitResultCallback()
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next()
            AdsLogger.i(TAG, "remoteCallback callback:$callback")
            // A callback that throws is reported as an ErrorEvent, and delivery to the remaining
            // callbacks continues.
            try {
                callback.onResult(code, msg, bundle)
            } catch (e: Throwable) {
                ErrorEvent(
                    "",
                    PublicParamsFactory.getDefaultParams(),
                    30166,
                    msg
                )
                    .setResultCode("10013")
                    .report(sdkContext)
            }
        }
    }

}
