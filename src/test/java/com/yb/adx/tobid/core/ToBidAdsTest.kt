/*
 * Plays a reward video end to end through AdSdkCore against the mock back end and checks the
 * callbacks Rec records, the AdxInfo from onAdShown, and the show, reward and load reports. A
 * second test asks for an unknown placement and expects a load failure followed by a play error
 * carrying the same code.
 */
package com.yb.adx.tobid.core

import com.yb.adx.AdxTest
import com.yb.adx.activity.AdvertTestActivity
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.constant.LeaguePlatformEnum
import com.yb.adx.core.AdSdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ToBidAdsTest : AdxTest() {
    private val activity by lazy { Robolectric.buildActivity(AdvertTestActivity::class.java).setup().get() }

    @Test
    fun rewardVideoQueuedWhileLoadingPlaysRewardsAndCloses() {
        val rec = Rec()
        // The show is requested before any ad has loaded, so it waits for the load and then plays.
        AdSdkCore.showRewardVideoAd(activity, "scene-1", rec, rec)
        idle()
        assertEquals(listOf("loaded:15", "shown", "rewarded", "closed:true"), rec.events)
        val info = rec.info!!
        assertEquals(LeaguePlatformEnum.CSJ, info.leaguePlatform)
        assertEquals(AdTypeEnum.REWARD_VIDEO, info.adType)
        assertTrue(info.md5.isNotEmpty())
        val show = awaitReport("reward-001", AdActionEnum.SHOW.action)
        // Each field of the show report is checked against the scene key given above and the md5
        // that onAdShown delivered.
        assertEquals(listOf(5, "945001", "1550", "scene-1", info.md5, 1),
            listOf(show.getInt("adType"), show.getString("adCode"), show.getString("ecpm"), show.getString("adSceneKey"), show.getString("md5"), show.getInt("league")))
        awaitReport("reward-001", AdActionEnum.REWARD_FINISH.action)
        // the ad preloads the next one after closing; the load listener heard only the first load
        awaitReport("reward-001", AdActionEnum.LOAD_SUCCESS.action)
        idle()
        // The preload after close adds no second loaded event, even after its LOAD_SUCCESS report
        // has arrived and the looper has been drained.
        assertEquals(1, rec.events.count { it.startsWith("loaded") })
    }

    @Test
    fun rewardLoadFailureWhileWaitingGivesPlayError() {
        val rec = Rec()
        AdSdkCore.getProviderHolder().getProvider().getRewardVideoAd("missing", AdTypeEnum.REWARD_VIDEO, rec, rec, null).showAd(activity, "k")
        idle()
        // Both callbacks carry the code 600001, and the LOAD_FAIL report's errorMessage contains
        // it too.
        assertEquals(listOf("loadFailed:600001", "error:600001"), rec.events)
        assertTrue(awaitReport("missing", AdActionEnum.LOAD_FAIL.action).getString("errorMessage").contains("600001"))
    }
}
