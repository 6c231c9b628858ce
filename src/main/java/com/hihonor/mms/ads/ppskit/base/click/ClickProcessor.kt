package com.hihonor.mms.ads.ppskit.base.click

import android.content.Intent
import android.net.Uri
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.AdActionTracker
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.download.AdDownloadHelper
import com.hihonor.mms.ads.ppskit.base.launch.AppLauncher
import com.hihonor.mms.ads.ppskit.base.utils.AdUtils
import com.hihonor.mms.ads.ppskit.base.utils.DownloadStatusUtils

/**
 * A click on an ad: reports it, then for an app ad (promotion purpose 0) opens the app or starts
 * its download, and for any other ad opens its landing page. A forced purpose replaces the ad's
 * own; 0, the contract's default, keeps it.
 */
class ClickProcessor private constructor() {

    fun forAd(baseAd: BaseAd) = Click(baseAd)

    class Click internal constructor(private val baseAd: BaseAd) {
        private var actionType = 0
        private var triggerScene = 0
        private var purpose = 0
        private var rewardPoint = false

        fun withActionType(type: Int) = apply { actionType = type }
        fun withTriggerScene(scene: Int) = apply { triggerScene = scene }
        fun withPromotionPurpose(purpose: Int) = apply { this.purpose = purpose }
        fun withRewardPoint(report: Boolean) = apply { rewardPoint = report }

        fun click() {
            val ad = baseAd.adInfo ?: return AdsLogger.w(TAG, "click: ad is null")
            val promotionPurpose = if (purpose > 0) purpose else ad.promotionPurpose
            AdsLogger.i(TAG, "click ${ad.adId} purpose=$promotionPurpose action=$actionType")
            AdActionTracker.getInstance().track(
                baseAd, mapOf(
                    "action_type" to actionType.toString(), "trigger_scene" to triggerScene.toString(),
                    "reward_point" to rewardPoint.toString()
                )
            )
            val context = PpsHnAds.get().context
            if (promotionPurpose == 0) {
                val helper = AdDownloadHelper.of(baseAd)
                if (helper.isInstalled) {
                    AppLauncher.of(baseAd).openAppConfig().withTriggerScene(triggerScene).withStartType(0).start()
                } else if (!DownloadStatusUtils.isDownloadStatusFinal(helper.downloadInfo.status)) {
                    helper.withMode(if (AdUtils.isInteractionScene(actionType)) 4 else 1).start(null, 1, triggerScene)
                }
            } else if (!ad.landingPageUrl.isNullOrEmpty()) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(ad.landingPageUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    companion object {
        private const val TAG = "ClickProcessor"
        private val INSTANCE by lazy { ClickProcessor() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
