/*
 * Exercises the click command 10015 under Robolectric. It checks which activity gets started, how
 * many DownloadManager requests are queued and which tracking requests reach the server. click
 * merges extra fields such as startApp, clickSource or triggerAdActionType into the request beside
 * the ad map from env.ad. installGame registers a launchable main activity for com.example.game so
 * the app counts as installed, and enableMarket makes a market details intent resolve. idle
 * advances main-looper time so that delayed steps, such as the download prompt, run before the
 * assertions.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.PpsTestEnv.Companion.CONTEXT
import com.hihonor.mms.ads.ppskit.base.dialog.DateFlowTipActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** 10015: start-app, download-button and click-processing contracts, and the download modes of app ads. */
@RunWith(RobolectricTestRunner::class)
class ClickExecutorTest {
    private val env = PpsTestEnv()
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)

    @After
    fun tearDown() = env.shutdown()

    /**
     * The fields are added with map plus, so a field named ad or sdkContext would replace the one
     * built here.
     */
    private fun click(ad: Map<String, Any?>, vararg fields: Pair<String, Any?>) =
        env.send("10015", mapOf("ad" to ad, "sdkContext" to CONTEXT) + fields)

    private fun installGame() {
        val main = ComponentName("com.example.game", "com.example.game.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Makes a view intent for the market details URI resolve to an activity of com.market.
     */
    private fun enableMarket() = pm.addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.market"; name = "Market" } }
    )

    /**
     * Each call pops the next started activity, so two calls in one test see successive starts,
     * and null means nothing further was started.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    private fun downloads() = shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount
    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every task due by then;
     * with 0 it runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun startAppOpensTheInstalledApp() {
        installGame()
        click(env.ad(0), "startApp" to true)
        assertEquals("com.example.game", started().component!!.packageName)
    }

    @Test
    fun downloadButtonStartsTheDownloadAndTracksIt() {
        // clickSource 2 must queue exactly one DownloadManager request and send a downloadStarts
        // track.
        click(env.ad(0, "adRequestId" to "r-dl"), "clickSource" to 2)
        assertEquals(1, downloads())
        assertNotNull(env.request("/track/downloadStarts"))
    }

    @Test
    fun clickProcessingTracksTheClickAndOpensTheLandingPage() {
        click(env.ad(1))
        assertNotNull(env.request("/track/click?ad=ad-2"))
        assertEquals(env.ads[1].landingPageUrl, started().dataString)
    }

    @Test
    fun mode4ConsumesTheClick() {
        // With graphicDownLoadModel 4, even after a second of looper time nothing may be started,
        // and no click track may arrive within half a second.
        click(env.ad(0, "graphicDownLoadModel" to 4))
        idle(1000)
        assertNull(started())
        assertNull(env.request("/track/click", millis = 500))
    }

    @Test
    fun anInstalledAppIsOnlyTracked() {
        installGame()
        // With the game installed and no startApp flag, the click must only be tracked and no
        // activity may open.
        click(env.ad(0))
        assertNotNull(env.request("/track/click"))
        assertNull(started())
    }

    @Test
    fun mode1DownloadsWithoutAskingAndSkipsClickProcessing() {
        // Mode 1 must queue the download at once and still track the click, but open no landing
        // page.
        click(env.ad(0, "adRequestId" to "r-m1", "graphicDownLoadModel" to 1))
        idle()
        assertEquals(1, downloads())
        assertNotNull(env.request("/track/click"))
        assertNull(started())
    }

    @Test
    fun mode3AsksFirstAfterClickProcessing() {
        enableMarket()
        // Mode 3 with triggerAdActionType 2 must first open the landing page, then after 600 ms of
        // looper time open DateFlowTipActivity, and still have queued no download.
        click(env.ad(0, "adRequestId" to "r-m3", "interactionDownloadMode" to 3), "triggerAdActionType" to 2)
        assertEquals(env.ads[0].landingPageUrl, started().dataString)
        idle(600)
        assertEquals(DateFlowTipActivity::class.java.name, started().component!!.className)
        assertEquals(0, downloads())
    }

    @Test
    fun aFinalDownloadStatusFallsThroughToClickProcessing() {
        val ad = env.ad(0, "adRequestId" to "r-final", "graphicDownLoadModel" to 1)
        // The same ad and request id are clicked twice; the second click must not queue another
        // download and instead opens the landing page.
        click(ad)
        idle()
        click(ad)
        idle()
        assertEquals(1, downloads())
        assertEquals(env.ads[0].landingPageUrl, started().dataString)
    }
}
