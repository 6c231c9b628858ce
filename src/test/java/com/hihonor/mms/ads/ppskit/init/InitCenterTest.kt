/*
 * Tests InitCenter.init against the PpsTestEnv server. Two concurrent requests for one package
 * share a single /sdk/init call, and a recent enough stored configuration skips it. Failures are
 * retried before an error code is sent, and with no active network the error comes after one
 * attempt. Each test builds its own PpsTestEnv, so every case gets a fresh server and request log.
 * failingServer redirects the service to a path the server has no answers for.
 */
package com.hihonor.mms.ads.ppskit.init

import android.content.Context
import android.net.ConnectivityManager
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.Results
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import com.hihonor.mms.ads.ppskit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.Socket
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class InitCenterTest {
    private val env = PpsTestEnv()

    @After
    fun tearDown() = env.shutdown()

    /**
     * lastInitRequestTime and mediaId describe a previous init. freshStoredConfigSkipsTheNetwork
     * passes a time one minute old and mediaId app1, which matches hnAdConfig.appId.
     */
    private fun contract(pkg: String, mediaId: String = "", lastInit: Long = 0) =
        """{"sdkContext":{"packageName":"$pkg","sdkType":1},"hnAdConfig":{"appId":"app1"},
            "mediaId":"$mediaId","lastInitRequestTime":$lastInit,"expire":30}""".fromJson(InitContract::class.java)

    /** The server has no answers under /none/, so it answers the service 404. */
    private fun failingServer() {
        // Every later request goes to paths under /none/, which is why the retry tests count
        // /none/sdk/init.
        PpsHnAds.get().serverUrl = env.server.url + "none/"
    }

    @Test
    fun twoRequestsJoinAndEveryCallbackGetsTheOneResultEvenIfOneThrows() {
        // The server answers one request at a time: this one, its body still to come, holds the init back.
        val hold = Socket("127.0.0.1", URI(env.server.url).port)
        // The headers declare a one-byte body that is not sent yet, so the server stays busy with
        // this connection while both init calls are made.
        hold.getOutputStream().write("POST /hold HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 1\r\n\r\n".toByteArray())
        // This callback throws after recording its result, showing that a failing callback does
        // not stop the other caller from being answered.
        val thrower = object : Results() {
            override fun onResult(code: String?, msg: String?, data: android.os.Bundle?) {
                super.onResult(code, msg, data)
                throw IllegalStateException("client gone")
            }
        }
        val second = Results()
        InitCenter.init(contract("com.media.join"), thrower)
        InitCenter.init(contract("com.media.join"), second)
        // Sending the last byte frees the server, and the single queued /sdk/init then answers
        // both callers.
        hold.getOutputStream().write('x'.code)
        waitFor { second.got.isNotEmpty() }
        hold.close()

        assertEquals(listOf("0"), thrower.codes())
        assertEquals(listOf("0"), second.codes())
        assertTrue(second.got[0].third!!.getString("key_content")!!.contains("127.0.0.1"))
        // Only one request reached the server, so the two calls were joined.
        assertEquals(1, env.count("/sdk/init"))
        // Once both callers are answered, no pending request remains cached.
        assertTrue(InitCenter.getRequestCache().isEmpty())
    }

    @Test
    fun freshStoredConfigSkipsTheNetwork() {
        val results = Results()
        // A stored init from one minute ago with a matching mediaId counts as fresh. The callback
        // gets 0 immediately, since the assertion below does not wait.
        InitCenter.init(contract("com.media.fresh", "app1", System.currentTimeMillis() - 60_000), results)

        assertEquals(listOf("0"), results.codes())
        // The service still fetches /sdk/config once in the background.
        assertTrue(waitFor { env.count("/sdk/config") == 1 })
        assertEquals(0, env.count("/sdk/init"))
    }

    @Test
    fun failuresRetryThreeTimesThenDispatchTheError() {
        failingServer()
        val results = Results()
        InitCenter.init(contract("com.media.retry"), results)
        waitFor { results.got.isNotEmpty() }

        // Four requests are made, the first attempt plus three retries, followed by a single
        // callback with 30001. waitFor's simulated 3 s turns let the delayed retries fire.
        assertEquals(listOf("30001"), results.codes())
        assertEquals(4, env.count("/none/sdk/init"))
    }

    @Test
    fun noNetworkAnswers1012WithoutRetrying() {
        failingServer()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the service see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val results = Results()
        InitCenter.init(contract("com.media.offline"), results)
        waitFor { results.got.isNotEmpty() }

        assertEquals(listOf("1012"), results.codes())
        // One request still reaches the server, but it is not retried.
        assertEquals(1, env.count("/none/sdk/init"))
    }
}
