/*
 * Opens a screen chosen by the contract's jump scene for a remote caller. The options are the
 * reward activity, after a reward ad load is started, the interstitial activity, or the web
 * permissions page. The caller's callback is wrapped first, and the reward and interstitial paths
 * pass that wrapper, together with the ad, to their listeners and activities. Unknown scenes and
 * contracts of other types do nothing.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.os.Bundle
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.JumpContract
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.callback.AdInfoCallback
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.params.PublicParamsFactory
import com.hihonor.mms.ads.ppskit.base.widget.web.WebPermissionsActivity
import com.hihonor.mms.ads.ppskit.client.ContractExecutor
import com.hihonor.mms.ads.ppskit.interstitial.InterstitialActivity
import com.hihonor.mms.ads.ppskit.reward.RewardActivity
import com.hihonor.mms.ads.ppskit.reward.RewardAdManager
import com.hihonor.mms.ads.ppskit.reward.RewardLoadListener

class PpsJumpExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        val jumpContract = contract as? JumpContract ?: return
        AdsLogger.info(TAG, "execute ")
        // Wraps the caller's callback so that a failing remote call is reported instead of thrown
        val remoteCallResultCallback = callback?.run {
            // With a null callback the wrapper is null as well, so the listeners and activities
            // below receive null.
            object : RemoteCallResultCallback.Default() {
                override fun onResult(code: String?, msg: String?, data: Bundle?) {
                    try {
                        callback.onResult(code, msg, data)
                    } catch (e: Exception) {
                        // The error event carries result code 10016 and the contract's SDK
                        // context; the exception is swallowed and not rethrown.
                        ErrorEvent(
                            "",
                            PublicParamsFactory.getDefaultParams(),
                            30166,
                            e.message
                        ).setResultCode("10016")
                            .report(contract?.sdkContext)
                    }
                }
            }
        }
        when (jumpContract.jumpScene) {
            "activity_reward" -> {
                // The load starts before the activity, and the load listener and the activity's
                // AdInfoCallback hold the same wrapper and ad.
                RewardAdManager.getInstance()
                    .loadRewardAd(
                        jumpContract.ad?.adId,
                        RewardLoadListener(remoteCallResultCallback, jumpContract.ad)
                    )
                RewardActivity.start(AdInfoCallback(remoteCallResultCallback, jumpContract.ad))
            }
            "activity_interstitial" -> {
                InterstitialActivity.start(AdInfoCallback(remoteCallResultCallback, jumpContract.ad))
            }
            "activity_ad_six_factor" -> {
                // This path uses neither callback; it passes the contract's click scene along with
                // the wrapped ad.
                WebPermissionsActivity.start(BaseAdImpl(jumpContract.ad), jumpContract.clickScene)
            }
        }
    }

    companion object {
        private const val TAG = "PpsAdRequestExecute"
    }
}
