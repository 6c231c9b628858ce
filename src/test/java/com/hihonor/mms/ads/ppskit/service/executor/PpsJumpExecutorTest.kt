/*
 * Sends the jump command 10016 with each jumpScene and checks which activity opens and with what
 * extras. jump polls Robolectric's started-activity queue, because the page may open after send
 * returns, and hands back the first intent it finds. The reward test then builds RewardActivity
 * from that intent, closes it with its close button and compares the callbacks the client
 * received, in order. The last test shows that a callback which throws is reported to /collect
 * while the page still opens.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.PpsTestEnv.Companion.CONTEXT
import com.hihonor.mms.ads.ppskit.R
import com.hihonor.mms.ads.ppskit.Results
import com.hihonor.mms.ads.ppskit.base.widget.web.WebPermissionsActivity
import com.hihonor.mms.ads.ppskit.interstitial.InterstitialActivity
import com.hihonor.mms.ads.ppskit.reward.RewardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 10016: the reward, interstitial and six-factor pages, and a client callback that throws. */
@RunWith(RobolectricTestRunner::class)
class PpsJumpExecutorTest {
    private val env = PpsTestEnv()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = env.shutdown()

    private fun jump(scene: String, ad: Map<String, Any?>, callback: RemoteCallResultCallback?): Intent {
        env.send("10016", mapOf("ad" to ad, "jumpScene" to scene, "clickScene" to 1, "sdkContext" to CONTEXT), callback)
        // 100 tries with 50 ms sleeps give about five seconds before failing; the return inside
        // the lambda leaves jump itself with the intent.
        repeat(100) { shadowOf(app).nextStartedActivity?.let { return it }; Thread.sleep(50) }
        throw AssertionError("no page opened for $scene")
    }

    @Test
    fun rewardPageShowsTheAdAndEarnsTheRewardOnClose() {
        val results = Results()
        val intent = jump("activity_reward", env.ad(0), results)
        assertEquals(RewardActivity::class.java.name, intent.component!!.className)
        // setup takes the activity through create, start and resume, so the close button exists
        // when it is looked up.
        val page = Robolectric.buildActivity(RewardActivity::class.java, intent).setup()
        page.get().findViewById<Button>(R.id.pps_ad_close)!!.performClick()
        page.destroy()
        // load and load_failed are filtered out, so only show, reward and close are compared, and
        // they must come in that order.
        assertEquals(listOf("show", "reward", "close"), results.codes().filter { it != "load" && it != "load_failed" })
    }

    @Test
    fun interstitialPageOpens() {
        val intent = jump("activity_interstitial", env.ad(1), Results())
        assertEquals(InterstitialActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun sixFactorPageOpensTheAdsPermissionPage() {
        // No callback is passed here, yet the permission page must still open with the ad's
        // permissionUrl as key_url.
        val intent = jump("activity_ad_six_factor", env.ad(0), null)
        assertEquals(WebPermissionsActivity::class.java.name, intent.component!!.className)
        assertEquals(env.ads[0].permissionUrl, intent.getStringExtra("key_url"))
    }

    @Test
    fun aThrowingCallbackIsReportedNotThrown() {
        // onResult throws on every call.
        val throwing = object : RemoteCallResultCallback.Default() {
            override fun onResult(code: String?, msg: String?, data: Bundle?) = throw IllegalStateException("client gone")
        }
        // Without material the reward load fails at once, so the callback runs before the page opens.
        val intent = jump("activity_reward", env.ad(0, "imageUrl" to null), throwing)
        assertEquals(RewardActivity::class.java.name, intent.component!!.className)
        // The exception message must reach /collect, and the page must still have opened, so the
        // failure did not stop the jump.
        assertNotNull(env.request("/collect", "client gone"))
    }
}
