/*
 * Drives the ad-load and load-timing commands through PpsTestEnv, then checks what the client
 * receives and what reaches the server. load sends a 10010 request with a Results collector and
 * waits for the first answer. That answer is a triple: its first item is the result code, and its
 * third is a Bundle carrying the ads as JSON under key_content. reportLoadTime sends a 10017
 * request of time type 25 whose eventMap always carries media_request_id, and the tests then look
 * for the 8817000077 report among the /collect requests. Timing points recorded for a request id
 * are expected to leave with that report, so the order of calls within a test matters.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import android.os.Bundle
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.PpsTestEnv.Companion.CONTEXT
import com.hihonor.mms.ads.ppskit.Results
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 10010 (load from the ad server) and 10017 (timing points, reported in the 8817000077 event). */
@RunWith(RobolectricTestRunner::class)
class AdLoadExecutorTest {
    private val env = PpsTestEnv()

    @After
    fun tearDown() = env.shutdown()

    /** The first result the client got. */
    private fun load(requestId: String, slot: Map<String, Any?>, extras: Bundle = Bundle(), onlyOne: Boolean = false) =
        Results().let {
            env.send(
                "10010", mapOf("slot" to slot, "adType" to 3, "clientRequestId" to requestId, "ifOnlyOneAdInfo" to onlyOne,
                    "sdkContext" to CONTEXT), it, extras
            )
            waitFor { it.got.isNotEmpty() }
            it.got[0]
        }

    /**
     * The extra pairs are spread into eventMap after media_request_id, and mapOf keeps the last
     * value for a repeated key, so a pair named media_request_id would replace it.
     */
    private fun reportLoadTime(requestId: String, vararg events: Pair<String, String>) = env.send(
        "10017", mapOf("clientReqId" to requestId, "timeType" to 25, "sdkContext" to CONTEXT,
            "eventMap" to mapOf("media_request_id" to requestId, *events))
    )

    @Test
    fun loadAnswersTheServersAdsAsJsonAndReportsTheExtrasTimings() {
        // The extras carry values the report is expected to copy: key_time_monitor_pic 11 must
        // show up as t_22 and key_ipc_connected false as ipc_connected, while no t_24 may appear.
        val extras = Bundle().apply {
            putLong("key_time_monitor_pic", 11L)
            putBoolean("key_ipc_connected", false)
        }
        val result = load("req-1", mapOf("slotId" to "unit-1"), extras)
        assertEquals("0", result.first)
        val json = result.third!!.getString("key_content")!!
        assertTrue(json, json.contains("\"adId\":\"ad-1\"") && json.contains("\"adId\":\"ad-2\""))
        assertTrue(json.contains("com.example.media"))
        // The load must reach /ad/load carrying the client's request id as requestId.
        assertNotNull(env.request("/ad/load", "\"requestId\":\"req-1\""))
        reportLoadTime("req-1")
        val event = env.request("/collect", "8817000077")!!
        assertTrue(event, event.contains("\"t_22\":\"11\"") && event.contains("\"ipc_connected\":\"false\""))
        assertFalse(event, event.contains("\"t_24\""))
    }

    @Test
    fun onlyOneAdIsKeptWhenAsked() {
        // With ifOnlyOneAdInfo true, only ad-1, the first of the server's two ads, may remain in
        // key_content.
        val json = load("req-2", mapOf("slotId" to "unit-1"), onlyOne = true).third!!.getString("key_content")!!
        assertTrue(json.contains("ad-1") && !json.contains("ad-2"))
    }

    @Test
    fun aFailingLoadAnswersTheFailureCode() {
        // The server has no answers under /none/, so it answers the load 404.
        PpsHnAds.get().serverUrl = env.server.url + "none/"
        val result = load("req-3", mapOf("slotId" to "unit-1"))
        // The client receives 30003 for this load, and no Bundle comes with it.
        assertEquals("30003", result.first)
        assertNull(result.third)
    }

    @Test
    fun aCpPackageMismatchIsReported() {
        // adContext names a cpPackageName other than the media's own package, and a /collect
        // report mentioning that name is expected.
        load("req-4", mapOf("slotId" to "unit-1", "adContext" to "{\"cpPackageName\":\"com.other.cp\"}"))
        assertNotNull(env.request("/collect", "com.other.cp"))
    }

    @Test
    fun loadTimeRecordsEachTimeTypeAndReportsThemWithTheLoadDetails() {
        // Types 0, 23 and 7 are recorded for req-5 without any eventMap; 0 and 23 must then appear
        // in the report as t_0 and t_23, while 7 must not.
        for ((type, time) in listOf(0 to 100L, 23 to 123L, 7 to 700L)) {
            env.send("10017", mapOf("clientReqId" to "req-5", "timeType" to type, "timestamp" to time))
        }
        // ipc_render_start and ipc_render_end in the eventMap must turn into t_16 and t_17, and
        // ad_type must pass through unchanged.
        reportLoadTime("req-5", "ipc_render_start" to "160", "ipc_render_end" to "170", "ad_type" to "3")
        val event = env.request("/collect", "8817000077")!!
        assertTrue(event, listOf("\"t_0\":\"100\"", "\"t_23\":\"123\"", "\"t_16\":\"160\"", "\"t_17\":\"170\"", "\"ad_type\":\"3\"").all { event.contains(it) })
        assertFalse(event, event.contains("\"t_7\""))
        // The points went with the event: the request's next report carries none of them.
        reportLoadTime("req-5", "ad_type" to "8")
        val next = env.request("/collect", "\"ad_type\":\"8\"")!!
        assertFalse(next, next.contains("\"t_0\""))
    }

    @Test
    fun aNonNumericRenderTimeStopsTheType25Reports() {
        // A non-numeric ipc_render_start must keep this type-25 call from sending any report; the
        // 500 ms wait gives a late report time to arrive before null is asserted.
        env.send("10017", mapOf("clientReqId" to "req-6", "timeType" to 25, "eventMap" to mapOf("ipc_render_start" to "x")))
        assertNull(env.request("/collect", "8817000077", 500))
    }
}
