/*
 * Acts on an ad click forwarded from a remote caller by picking one of three paths. It launches
 * the ad's app when the contract asks to start it, delegates to DownloadClickHelper when the click
 * source is 2, and otherwise runs the general ClickProcessor flow. Before that general flow, a
 * click that only reports a reward point is just tracked. For ads whose promotion purpose is 0,
 * needOpenAppDirectly may finish the click itself, based on the download mode, install state and
 * download status, possibly scheduling a download through handleDownloadClick. Each step wraps the
 * raw ad in a fresh BaseAdImpl.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.thread.ThreadUtils
import com.hihonor.adsdk.common.util.NetworkUtils
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.ClickContract
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.AdActionTracker
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.dialog.DateFlowTipActivity
import com.hihonor.mms.ads.ppskit.base.download.AdDownloadHelper
import com.hihonor.mms.ads.ppskit.base.download.marketdownload.MarketDownloadManager
import com.hihonor.mms.ads.ppskit.base.download.click.DownloadClickHelper
import com.hihonor.mms.ads.ppskit.base.click.ClickProcessor
import com.hihonor.mms.ads.ppskit.base.launch.AppLauncher
import com.hihonor.mms.ads.ppskit.base.utils.AdUtils
import com.hihonor.mms.ads.ppskit.base.utils.DownloadStatusUtils
import com.hihonor.mms.ads.ppskit.client.ContractExecutor

class ClickExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        AdsLogger.info(TAG, "PpsClickExecutor execute.")
        (contract as? ClickContract)?.let { clickContract ->
            AdsLogger.info(TAG, "PpsClickExecutor execute, contract: $clickContract")
            val ad = clickContract.ad
            val clickSource = clickContract.clickSource
            when {
                // isStartApp is checked first, so it takes precedence even when clickSource is 2.
                clickContract.isStartApp -> { AppLauncher.of(BaseAdImpl(ad))
                        .openAppConfig()
                        .withTriggerScene(clickContract.triggerScene)
                        .withStartType(0)
                        .start()
                }

                (clickSource == 2) -> {
                    DownloadClickHelper.of(BaseAdImpl(ad))
                        .handleClick(clickContract)
                }

                else -> {
                    // Both flags must be set; then only the action is tracked and no click
                    // processing happens.
                    if (clickContract.isOnlyReportRewardPoint && clickContract.isReportRewardPoint) {
                        AdActionTracker.getInstance().track(BaseAdImpl(ad))
                        return
                    }

                    // Only a true result from needOpenAppDirectly ends the click here; false falls
                    // through to ClickProcessor.
                    if (ad.promotionPurpose == 0) {
                        if (needOpenAppDirectly(
                                BaseAdImpl(ad),
                                clickContract.triggerAdActionType
                            )
                        ) {
                            return
                        }
                    }

                    ClickProcessor.getInstance()
                        .forAd(BaseAdImpl(ad))
                        .withActionType(clickContract.triggerAdActionType)
                        .withTriggerScene(clickContract.triggerScene)
                        .withPromotionPurpose(clickContract.forcePromotionPurpose)
                        .withRewardPoint(clickContract.isReportRewardPoint)
                        .click()
                }
            }
        }
    }

    private fun needOpenAppDirectly(baseAd: BaseAd, triggerAdActionType: Int): Boolean {
        // An interaction-scene trigger selects a separate download mode field, so the same ad can
        // take different paths depending on the trigger action type.
        val downloadMode: Int =
            if (AdUtils.isInteractionScene(triggerAdActionType)) baseAd.interactionDownloadMode
            else baseAd.graphicDownLoadModel

        AdsLogger.info(TAG, "needOpenAppDirectly ,downloadMode is $downloadMode")

        // Mode 4 ends the click at once, with no tracking or download started here.
        if (downloadMode == 4) {
            return true
        }

        // An installed app is tracked and the click ends, for every mode other than 4, which has
        // already returned.
        if (AdDownloadHelper.of(baseAd).isInstalled) {
            AdActionTracker.getInstance().track(baseAd)
            return true
        }

        // Mode 0 with the app not installed leaves the whole click to ClickProcessor.
        if (downloadMode == 0) {
            return false
        }

        val downloadStatus = AdDownloadHelper.of(baseAd).downloadInfo.status
        AdsLogger.info(TAG, "needOpenAppDirectly, downloadStatus is $downloadStatus")

        // A final download status returns false straight away, so a finished or settled download
        // is handled by ClickProcessor.
        if (!DownloadStatusUtils.isDownloadStatusFinal(downloadStatus)) {
            // The helper mode is chosen only by the trigger scene, 4 for interaction and 1
            // otherwise, independent of downloadMode.
            val mode = if (AdUtils.isInteractionScene(triggerAdActionType)) {
                4
            } else {
                1
            }
            // Mode 1 downloads without asking, mode 3 asks first
            val autoDownload = downloadMode == 1
            // With network available, mode 3 waits 600 ms before handleDownloadClick, skips
            // tracking and returns false so ClickProcessor also runs, while mode 1 starts with no
            // delay, tracks and returns true; any other mode starts nothing and returns false.
            if (downloadMode == 1 || downloadMode == 3) {
                val delayTime: Long
                if (autoDownload) {
                    delayTime = 0L
                } else {
                    delayTime = 600L
                }
                // Without network the download helper is started immediately, bypassing the delay
                // and the market check in handleDownloadClick.
                if (NetworkUtils.isNetworkAvailable(PpsHnAds.get().context)) {
                    ThreadUtils.runDelayed({
                        handleDownloadClick(baseAd, mode)
                    }, delayTime)
                } else {
                    AdDownloadHelper.of(baseAd)
                        .withMode(mode)
                        .start(null, 1, 0)
                }
                if (autoDownload) {
                    AdActionTracker.getInstance().track(baseAd)
                }
            }
            return autoDownload
        }

        return false
    }

    private fun handleDownloadClick(baseAd: BaseAd, mode: Int) {
        // pkgType 2 or a disabled MarketDownloadManager starts the download helper directly;
        // otherwise DateFlowTipActivity is started with the same two trailing arguments the direct
        // start uses.
        if (baseAd.pkgType == 2 || !MarketDownloadManager.getInstance().isEnabled()) {
            AdDownloadHelper.of(baseAd)
                .withMode(mode)
                .start(null, 1, 0)
        } else {
            DateFlowTipActivity.start(baseAd, 1, 0)
        }
    }

    companion object {
        private const val TAG = "PpsAdRequestExecute"
    }
}
