/*
 * Turns a download-button click into at most one action, using AdDownloadHelper for both the
 * installed check and the stored status.
 */
package com.hihonor.mms.ads.ppskit.base.download.click

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.bean.contract.ClickContract
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.download.AdDownloadHelper
import com.hihonor.mms.ads.ppskit.base.launch.AppLauncher
import com.hihonor.mms.ads.ppskit.base.utils.AdUtils
import com.hihonor.mms.ads.ppskit.base.utils.DownloadStatusUtils

/**
 * A click on an ad's download button: opens the app when it is installed, starts the download when
 * none is under way, and leaves a running download alone.
 */
class DownloadClickHelper private constructor(private val baseAd: BaseAd) {

    fun handleClick(contract: ClickContract) {
        val helper = AdDownloadHelper.of(baseAd)
        // Read before the when, so the installed lookup runs twice: once inside downloadInfo and
        // once below.
        val status = helper.downloadInfo.status
        AdsLogger.i(TAG, "handleClick status=$status")
        // Installed is checked first, so an installed app opens even when a status is stored. A
        // final status with no install does nothing.
        when {
            helper.isInstalled ->
                AppLauncher.of(baseAd).openAppConfig().withTriggerScene(contract.triggerScene).withStartType(1).start()

            // Passes a null context, so AdDownloadHelper uses the one from PpsHnAds.
            !DownloadStatusUtils.isDownloadStatusFinal(status) ->
                helper.withMode(if (AdUtils.isInteractionScene(contract.triggerAdActionType)) 4 else 1)
                    .start(null, 2, contract.triggerScene)
        }
    }

    companion object {
        private const val TAG = "DownloadClickHelper"

        @JvmStatic
        fun of(baseAd: BaseAd) = DownloadClickHelper(baseAd)
    }
}
