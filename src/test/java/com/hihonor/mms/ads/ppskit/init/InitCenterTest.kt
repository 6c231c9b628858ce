package com.hihonor.mms.ads.ppskit.init

import android.content.Context
import android.net.ConnectivityManager
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.Results
import com.hihonor.mms.ads.ppskit.TestAdServer
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import com.hihonor.mms.ads.ppskit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class InitCenterTest {
    private fun contract(pkg: String, mediaId: String = "", lastInit: Long = 0) =
        """{"sdkContext":{"packageName":"$pkg","sdkType":1},"hnAdConfig":{"appId":"app1"},
            "mediaId":"$mediaId","lastInitRequestTime":$lastInit,"expire":30}""".fromJson(InitContract::class.java)

    @Test
    fun twoRequestsJoinAndEveryCallbackGetsTheOneResultEvenIfOneThrows() {
        val gate = CountDownLatch(1)
        val server = TestAdServer(gate = gate)
        val thrower = object : Results() {
            override fun onResult(code: String?, msg: String?, data: android.os.Bundle?) {
                super.onResult(code, msg, data)
                throw IllegalStateException("client gone")
            }
        }
        val second = Results()
        InitCenter.init(contract("com.media.join"), thrower)
        InitCenter.init(contract("com.media.join"), second)
        gate.countDown()
        waitFor { second.codes.isNotEmpty() }

        assertEquals(listOf("0"), thrower.codes)
        assertEquals(listOf("0"), second.codes)
        assertTrue(second.bundles[0]!!.getString("key_content")!!.contains("127.0.0.1"))
        assertEquals(1, server.count("/sdk/init"))
        assertTrue(InitCenter.getRequestCache().isEmpty())
    }

    @Test
    fun freshStoredConfigSkipsTheNetwork() {
        val server = TestAdServer()
        val results = Results()
        InitCenter.init(contract("com.media.fresh", "app1", System.currentTimeMillis() - 60_000), results)

        assertEquals(listOf("0"), results.codes)
        waitFor { server.count("/sdk/config") == 1 }
        assertEquals(0, server.count("/sdk/init"))
    }

    @Test
    fun failuresRetryThreeTimesThenDispatchTheError() {
        val server = TestAdServer(status = 500)
        val results = Results()
        InitCenter.init(contract("com.media.retry"), results)
        waitFor { results.codes.isNotEmpty() }

        assertEquals(listOf("30001"), results.codes)
        assertEquals(4, server.count("/sdk/init"))
    }

    @Test
    fun noNetworkAnswers1012WithoutRetrying() {
        val server = TestAdServer(status = 500)
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val results = Results()
        InitCenter.init(contract("com.media.offline"), results)
        waitFor { results.codes.isNotEmpty() }

        assertEquals(listOf("1012"), results.codes)
        assertEquals(1, server.count("/sdk/init"))
    }
}
