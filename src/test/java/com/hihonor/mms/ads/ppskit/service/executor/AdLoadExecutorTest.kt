package com.hihonor.mms.ads.ppskit.service.executor

import android.os.Bundle
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.PpsTestEnv.Companion.CONTEXT
import com.hihonor.mms.ads.ppskit.base.net.timing.AdTimeReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 10010 (load from the ad server) and 10017 (timing points). */
@RunWith(RobolectricTestRunner::class)
class AdLoadExecutorTest {
    private val env = PpsTestEnv()

    @After
    fun tearDown() = env.shutdown()

    private fun load(requestId: String, slot: Map<String, Any?>, extras: Bundle = Bundle(), onlyOne: Boolean = false) =
        PpsTestEnv.Results().also {
            env.send(
                "10010", mapOf("slot" to slot, "adType" to 3, "clientRequestId" to requestId, "ifOnlyOneAdInfo" to onlyOne,
                    "sdkContext" to CONTEXT), it, extras
            )
        }

    @Test
    fun loadAnswersTheServersAdsAsJsonAndRecordsTheExtrasTimings() {
        val extras = Bundle().apply {
            putLong("key_time_monitor_pic", 11L)
            putBoolean("key_ipc_connected", false)
        }
        val result = load("req-1", mapOf("slotId" to "unit-1"), extras).next()!!
        assertEquals("0", result.first)
        val json = result.third!!.getString("key_content")!!
        assertTrue(json, json.contains("\"adId\":\"ad-1\"") && json.contains("\"adId\":\"ad-2\""))
        assertTrue(json.contains("com.example.media"))
        assertTrue(env.await("/ad/load")!!.body.readUtf8().contains("\"requestId\":\"req-1\""))
        val record = AdTimeReporter.getInstance().getRecord("req-1")!!
        assertEquals("11", record["t_22"])
        assertEquals("false", record["ipc_connected"])
        assertNull(record["t_24"])
    }

    @Test
    fun onlyOneAdIsKeptWhenAsked() {
        val json = load("req-2", mapOf("slotId" to "unit-1"), onlyOne = true).next()!!.third!!.getString("key_content")!!
        assertTrue(json.contains("ad-1") && !json.contains("ad-2"))
    }

    @Test
    fun aFailingLoadAnswersTheFailureCode() {
        val result = load("req-3", mapOf("slotId" to "broken")).next()!!
        assertEquals("30003", result.first)
        assertNull(result.third)
    }

    @Test
    fun aCpPackageMismatchIsReported() {
        load("req-4", mapOf("slotId" to "unit-1", "adContext" to "{\"cpPackageName\":\"com.other.cp\"}")).next()
        assertNotNull(env.await("/collect", "com.other.cp"))
    }

    @Test
    fun loadTimeRecordsEachTimeTypeAndReportsThemWithTheLoadDetails() {
        for ((type, time) in listOf(0 to 100L, 23 to 123L, 7 to 700L)) {
            env.send("10017", mapOf("clientReqId" to "req-5", "timeType" to type, "timestamp" to time))
        }
        val record = AdTimeReporter.getInstance().getRecord("req-5")!!
        assertEquals(mapOf("t_0" to "100", "t_23" to "123"), record)
        env.send(
            "10017", mapOf(
                "clientReqId" to "req-5", "timeType" to 25, "sdkContext" to CONTEXT,
                "eventMap" to mapOf("ipc_render_start" to "160", "ipc_render_end" to "170", "media_request_id" to "req-5", "ad_type" to "3")
            )
        )
        assertNull(AdTimeReporter.getInstance().getRecord("req-5"))
        val event = env.await("/collect", "8817000077")!!.body.readUtf8()
        assertTrue(event, listOf("\"t_0\":\"100\"", "\"t_16\":\"160\"", "\"t_17\":\"170\"", "\"ad_type\":\"3\"").all { event.contains(it) })
    }

    @Test
    fun aNonNumericRenderTimeStopsTheType25Reports() {
        env.send("10017", mapOf("clientReqId" to "req-6", "timeType" to 25, "eventMap" to mapOf("ipc_render_start" to "x")))
        assertNull(AdTimeReporter.getInstance().getRecord("req-6"))
        assertNull(env.await("/collect", "8817000077", 500))
    }
}
