/*
 * Tests SplashAdxActivity against the mock back end. open() rewrites the shared SDK strategy so
 * slot 1 holds the given splash id or nothing and the video splash switch is on or off, installs
 * one Rec as both callbacks through AdCallbackHolder, and starts the activity with a
 * KEY_SPLASH_AD_MODE extra. Mode 0 follows the video switch, modes 1 and 2 force the static or
 * video splash, and the page finishes after the ad, after the countdown, on a load timeout, or at
 * once when no id is set.
 */
package com.yb.adx.activity

import adsdk.AdSdkManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.yb.adx.AdxTest
import com.yb.adx.`R$id`
import com.yb.adx.constant.AdActionEnum
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashAdxActivityTest : AdxTest() {
    private val rec = Rec()

    private fun open(mode: Int, videoSplash: Boolean = false, splashId: String? = "splash-001"): SplashAdxActivity {
        val strategy = AdSdkManager.instance().strategy
        // Key 1 is dropped and added back only for a non-null splashId, so null leaves no entry
        // under 1 at all.
        val adIds = strategy.adIds.filterKeys { it != 1 } + listOfNotNull(splashId?.let { 1 to it })
        // The strategy is copied and set back on the shared manager, replacing it wholesale before
        // the activity starts.
        AdSdkManager.instance().strategy = strategy.copy(videoSplashAdEnabled = videoSplash, adIds = adIds)
        AdCallbackHolder.adLoadListener = rec
        AdCallbackHolder.adPlayListener = rec
        return Robolectric.buildActivity(SplashAdxActivity::class.java, Intent().putExtra("KEY_SPLASH_AD_MODE", mode)).setup().get()
    }

    @Test
    fun modeZeroWithVideoOffShowsTheSplashAndClosesWithIt() {
        val activity = open(0)
        idle()
        // With mode 0 and the switch off, the first child of flAdContainer is the static splash's
        // TextView.
        assertEquals("AD · csj", (activity.findViewById<android.view.ViewGroup>(`R$id`.flAdContainer)!!.getChildAt(0) as TextView).text)
        // Only the first two events are compared, so later callbacks such as a close do not affect
        // the check.
        assertEquals(listOf("loaded:12", "shown"), rec.events.take(2))
        assertTrue(activity.isFinishing)
        awaitReport("splash-001", AdActionEnum.SHOW.action)
    }

    @Test
    fun modeZeroWithVideoOnShowsTheVideoSplashWhoseCountdownSkips() {
        val activity = open(0, videoSplash = true)
        idle()
        val popup = shadowOf(app).latestPopupWindow!!
        val skip = popup.contentView.findViewById<TextView>(`R$id`.tvSkip)!!
        assertEquals("跳过 5", skip.text)
        assertFalse(activity.isFinishing)
        // Six seconds of virtual time run the skip countdown from 5 to 0, after which the activity
        // finishes and the popup holding the label is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("跳过 0", skip.text)
        assertTrue(activity.isFinishing)
        assertFalse(popup.isShowing)
    }

    @Test
    fun modesOneAndTwoForceTheAdType() {
        // Mode 1 gives the static splash even with the switch on, and mode 2 the video splash even
        // with it off, each seen as a SHOW report for its own placement.
        open(1, videoSplash = true)
        idle()
        awaitReport("splash-001", AdActionEnum.SHOW.action)
        open(2, videoSplash = false)
        idle()
        awaitReport("video-splash-001", AdActionEnum.SHOW.action)
    }

    @Test
    fun modeZeroClosesOnLoadTimeout() {
        val activity = open(0, splashId = "splash-slow-001")
        // With the slow placement the page is still open after 4.9 s of virtual time and has
        // finished by 5.1 s, which brackets a load timeout near five seconds with no shown event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertFalse("shown" in rec.events)
    }

    @Test
    fun missingSplashIdClosesThePageAtOnce() {
        val activity = open(1, splashId = null)
        idle()
        assertTrue(activity.isFinishing)
    }
}
