/*
 * Sends commands through PpsTestEnv.send with contracts built from the data file's ads and the
 * shared CONTEXT, then looks for the tracking requests they cause on the local server. Requests
 * are matched by path prefix and by query parameters, which params splits into name=value strings.
 * The install-notice test registers com.example.media, the media package in CONTEXT, so the notice
 * has a receiver. tearDown closes registered clients before stopping the server.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.os.Binder
import android.os.Bundle
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.PpsTestEnv.Companion.CONTEXT
import com.hihonor.mms.ads.ppskit.client.LiteSdkClient
import com.hihonor.mms.ads.ppskit.service.api.PPSServiceApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** 10014 (exposure), 10011 (ad events through AdTrackReporter) and 10018 (install notice). */
@RunWith(RobolectricTestRunner::class)
class AdEventExecutorsTest {
    private val env = PpsTestEnv()

    @After
    fun tearDown() {
        LiteSdkClient.closeAll()
        env.shutdown()
    }

    /** The query parameters of a request, "name=value" each. */
    private fun params(request: String?) = request!!.split(' ')[1].split('?', '&')

    @Test
    fun exposeReportsExposureForType3AndImpressionForType8WithTheViewValues() {
        // Ads 0 and 1 of the data file are sent with the same view values. The checks below expect
        // the first to report to /track/exposure and the second to /track/imp.
        for (i in 0..1) {
            env.send("10014", mapOf("ad" to env.ad(i), "viewType" to "base_ad_view", "viewWidth" to 320, "showPercent" to 80, "sdkContext" to CONTEXT))
        }
        // params turns "GET /track/exposure?ad=ad-1&width=320 ..." into [/track/exposure, ad=ad-1,
        // width=320], so the in checks test single parameters. The !! fails here if no request
        // matched in time.
        val exposure = params(env.request("/track/exposure?ad=ad-1"))
        // The view width and show percent from the contract appear in the exposure URL.
        assertTrue(exposure.toString(), "width=320" in exposure && "show_percent=80" in exposure)
        assertNotNull(env.request("/track/imp?ad=ad-2"))
    }

    @Test
    fun eachEventTypeGoesToItsTrackUrls() {
        val paths = mapOf(3 to "downloadStarts", 4 to "downloadSuccess", 6 to "installSuccess", 29 to "feedAutoPlay", 30 to "feedBreak", 42 to "feedReach")
        // Type 5 is sent too but has no entry in paths. The total of six /track/ requests checked
        // below shows it caused none.
        for (type in paths.keys + 5) {
            env.send("10011", mapOf("ad" to env.ad(0), "eventType" to type, "extraData" to mapOf("scene" to "1"), "sdkContext" to CONTEXT))
        }
        for ((type, path) in paths) {
            val url = params(env.request("/track/$path"))
            // Every track URL carries the ad id and CONTEXT's mediaPackageName.
            assertTrue("$type $url", "ad_id=ad-1" in url && "media_package=com.example.media" in url)
        }
        assertEquals(6, env.server.requests.count { it.split(' ')[1].startsWith("/track/") })
    }

    @Test
    fun installSuccessStatusNotifiesTheAdsMediaClient() {
        val notices = LinkedBlockingQueue<String>()
        PPSServiceApi().registerListener("com.example.media", AdsListener { Binder() }, object : SdkController.Stub() {
            override fun onSdkEvent(cmd: Int, data: Bundle?) {
                if (cmd == 1) notices.add(data?.getString("key_content") ?: "")
            }
        }, null)
        // The ad inside the bean gets CONTEXT as its sdkContext, so its media package matches the
        // registered client.
        val bean = mapOf("adId" to "ad-1", "adUnitId" to "unit-1", "adRequestId" to "srv-9", "appPackage" to "com.example.game",
            "status" to 2012, "adInfo" to env.ad(0, "sdkContext" to CONTEXT))
        env.send("10018", mapOf("installNotifyBean" to bean))
        // Waits up to 5 seconds of real time. A missing notice fails on the !!.
        val notice = notices.poll(5, TimeUnit.SECONDS)!!
        // The notice must contain status 2012, statusType 7 and the game's app package.
        assertTrue(notice, notice.contains("\"status\":2012") && notice.contains("\"statusType\":7") && notice.contains("com.example.game"))
    }
}
