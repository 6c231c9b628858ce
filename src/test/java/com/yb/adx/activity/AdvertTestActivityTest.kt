/*
 * Clicks each button of AdvertTestActivity in turn: the two splash buttons must start
 * SplashAdxActivity with mode 1 or 2 in KEY_SPLASH_AD_MODE, and the four other buttons must each
 * lead to a SHOW report for their own placement at the mock back end.
 */
package com.yb.adx.activity

import com.yb.adx.AdxTest
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.databinding.ActivityAdvertTestBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AdvertTestActivityTest : AdxTest() {
    @Test
    fun eachButtonReachesItsAd() {
        val activity = Robolectric.buildActivity(AdvertTestActivity::class.java).setup().get()
        // The binding is made from the first child of the content frame, the layout the activity
        // inflated.
        val binding = ActivityAdvertTestBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0))
        for ((button, mode) in listOf(binding.btnSplashAd to 1, binding.btnVideoSplashAd to 2)) {
            button.performClick()
            // nextStartedActivity pops the recorded intent, so each pass sees only the launch its
            // own click caused.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(SplashAdxActivity::class.java.name, intent.component!!.className)
            assertEquals(mode, intent.getIntExtra("KEY_SPLASH_AD_MODE", 0))
        }
        val ads = listOf(binding.btnRewardVideoAd to "reward-001", binding.btnSuperRedAd to "superred-001",
            binding.btnInterstitialAd to "interstitial-001", binding.btnNativeAd to "native-001")
        for ((button, placementId) in ads) {
            button.performClick()
            // Idling runs the posted load and show work so that the report has been sent by the
            // time awaitReport waits for it.
            idle()
            awaitReport(placementId, AdActionEnum.SHOW.action)
        }
        assertEquals(1, binding.flAdContainer.childCount)
    }
}
