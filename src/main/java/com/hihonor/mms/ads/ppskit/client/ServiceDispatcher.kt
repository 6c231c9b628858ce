/*
 * Routes remote service requests to handlers. getServiceData answers two data queries at once with
 * a Bundle. onCommand parses a command string and its bundle content into a contract and hands
 * both to the executor tied to that command, choosing a thread per command. runCommand uses the
 * same command-to-executor mapping but calls each executor directly, with no thread switch.
 * Unknown or empty commands are answered through respondError with code 30163.
 */
package com.hihonor.mms.ads.ppskit.client

import android.os.Bundle
import android.text.TextUtils
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ppskit.RemoteContractParser
import com.hihonor.mms.ads.ppskit.base.SdkConstants
import com.hihonor.mms.ads.ppskit.base.cache.AdCacheManager
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CommandEvent
import com.hihonor.mms.ads.ppskit.base.utils.runInBackgroundSafely
import com.hihonor.mms.ads.ppskit.base.utils.runOnCallbackThreadSafely
import com.hihonor.mms.ads.ppskit.base.utils.runOnMainThread
import com.hihonor.mms.ads.ppskit.service.executor.AdLoadExecutor
import com.hihonor.mms.ads.ppskit.service.executor.AdLoadTimeExecutor
import com.hihonor.mms.ads.ppskit.service.executor.AdPreloadExecutor
import com.hihonor.mms.ads.ppskit.service.executor.AdReportExecutor
import com.hihonor.mms.ads.ppskit.service.executor.AdShowExecutor
import com.hihonor.mms.ads.ppskit.service.executor.ClickExecutor
import com.hihonor.mms.ads.ppskit.service.executor.ExposeExecutor
import com.hihonor.mms.ads.ppskit.service.executor.PpsJumpExecutor

internal object ServiceDispatcher : ServiceCommandHandler {
    private const val TAG = "ServiceDispatcher"

    /**
     * Returns null for an unknown dataType, for an ad_cache_count query without a usable unit id,
     * and when any exception is thrown. An exception is reported as a CommandEvent and logged
     * rather than propagated.
     */
    override fun getServiceData(dataType: String?, bundle: Bundle?): Bundle? {
        AdsLogger.info(TAG, "getServiceData dataType = $dataType")
        try {
            if ("ad_cache_count" == dataType) {
                // an empty unit id is treated like a missing one
                val unitId = bundle?.getString("key_ad_unit_id")?.takeIf { !TextUtils.isEmpty(it) }
                if (unitId != null) {
                    val cacheCount = AdCacheManager.getInstance().getCacheCount(unitId)
                    val resultBundle = Bundle()
                    resultBundle.putInt("ad_cache_count", cacheCount)
                    return resultBundle
                }
            } else if ("box_carousel_speed" == dataType) {
                // The carousel speed comes from a constant in SdkConstants, so the request bundle
                // is not read for this query.
                val speed: Int = SdkConstants.BOX_CAROUSEL_SPEED.value
                val resultBundle = Bundle()
                resultBundle.putInt("box_carousel_speed", speed)
                return resultBundle
            }
        } catch (e: Exception) {
            CommandEvent(
                msg = "getServiceData error: " + e.message, throwable = e
            ).report()
            AdsLogger.info(TAG, "getServiceData error")
        }
        return null
    }

    /**
     * A null or empty cmd is answered with error 30163 before parsing, which is what lets the
     * later cmd!! assertion hold.
     */
    override fun onCommand(cmd: String?, bundle: Bundle?, callback: RemoteCallResultCallback?) {
        if (TextUtils.isEmpty(cmd)) {
            respondError("30163", "cmd is : $cmd", callback)
            return
        }
        AdsLogger.info(TAG, "recieve cmd:$cmd")
        // The key_content string may be null, and it is parsed together with the command into a
        // contract.
        val content = bundle?.getString("key_content")
        val contract = RemoteContractParser.parseContract(cmd!!, content)
        // A null contract is only logged; dispatch still proceeds and the executor receives null.
        if (contract == null) {
            AdsLogger.info(TAG, "getDataByCmd is null")
        }
        dispatchCommand(cmd, bundle, contract, callback)
    }

    private fun dispatchCommand(
        cmd: String?, bundle: Bundle?,
        contract: BaseRemoteContract?, callback: RemoteCallResultCallback?
    ) {
        // Each branch creates a new executor per call. Commands 10011 and 10017 are posted to the
        // main thread, 10014 and 10018 to a background runner, and 10016 to the callback thread;
        // the rest run on the thread that called onCommand. Command 10012 has no branch and gets
        // the same error as any unknown command.
        when (cmd) {
            "10010" -> AdLoadExecutor(bundle).execute(contract, callback)
            "10011" -> runOnMainThread {
                AdPreloadExecutor().execute(contract, callback)
            }

            "10013" -> AdReportExecutor().execute(contract, callback)
            "10014" -> runInBackgroundSafely {
                ExposeExecutor().execute(contract, callback)
            }

            "10015" -> ClickExecutor().execute(contract, callback)
            "10016" -> runOnCallbackThreadSafely {
                PpsJumpExecutor().execute(contract, callback)
            }

            "10017" -> runOnMainThread {
                AdLoadTimeExecutor().execute(contract, callback)
            }

            "10018" -> runInBackgroundSafely {
                AdShowExecutor().execute(contract, callback)
            }

            else -> respondError("30163", "cmd is error:$cmd", callback)
        }
    }

    /**
     * Takes an already parsed contract and does no empty-cmd check, so a null or empty cmd falls
     * into the else branch and is answered with error 30163.
     */
    override fun runCommand(
        cmd: String?, bundle: Bundle?,
        contract: BaseRemoteContract?, callback: RemoteCallResultCallback?
    ) {
        when (cmd) {
            "10010" -> AdLoadExecutor(bundle).execute(contract, callback)
            "10011" -> AdPreloadExecutor().execute(contract, callback)
            "10013" -> AdReportExecutor().execute(contract, callback)
            "10014" -> ExposeExecutor().execute(contract, callback)
            "10015" -> ClickExecutor().execute(contract, callback)
            "10016" -> PpsJumpExecutor().execute(contract, callback)
            "10017" -> AdLoadTimeExecutor().execute(contract, callback)
            "10018" -> AdShowExecutor().execute(contract, callback)
            else -> respondError("30163", "cmd is error:$cmd", callback)
        }
    }
}
