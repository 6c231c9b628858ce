/*
 * Builds one click at a time. forAd wraps the ad, the with methods set the action type, scene,
 * purpose and reward flag, and click runs it. click first sends the click track with those values.
 * It then either launches the installed app through AppLauncher or opens the landing page with a
 * view intent in a new task.
 */
package com.hihonor.mms.ads.ppskit.base.click

import android.content.Intent
import android.net.Uri
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.AdActionTracker
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.download.AdDownloadHelper
import com.hihonor.mms.ads.ppskit.base.launch.AppLauncher

/**
 * A click on an ad: reports it, then opens the app of an app ad (promotion purpose 0) that is
 * installed, else the ad's landing page (for an app ad, its detail page; downloads start from the
 * download button or the download modes). A forced purpose replaces the ad's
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
            // Example: caller purpose 0 and ad purpose 0 give 0, the app case; caller purpose 2
            // gives 2 whatever the ad holds.
            val promotionPurpose = if (purpose > 0) purpose else ad.promotionPurpose
            AdsLogger.i(TAG, "click ${ad.adId} purpose=$promotionPurpose action=$actionType")
            // The track is sent before anything opens, so it goes out even when neither branch
            // below runs.
            AdActionTracker.getInstance().track(
                baseAd, mapOf(
                    "action_type" to actionType.toString(), "trigger_scene" to triggerScene.toString(),
                    "reward_point" to rewardPoint.toString()
                )
            )
            // An app ad whose app is not installed falls through to the landing page.
            if (promotionPurpose == 0 && AdDownloadHelper.of(baseAd).isInstalled) {
                AppLauncher.of(baseAd).openAppConfig().withTriggerScene(triggerScene).withStartType(0).start()
            } else if (!ad.landingPageUrl.isNullOrEmpty()) {
                // NEW_TASK is needed because this is the application context rather than an
                // activity.
                PpsHnAds.get().context.startActivity(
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
