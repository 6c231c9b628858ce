/*
 * Binds PPSCoreService under Robolectric and talks to it only through an IPPSServiceApi.Stub.Proxy
 * around the binder from onBind, so every call is marshalled into parcels as it would be from
 * another app. PpsTestEnv is built first because it installs the context and server URLs the
 * service reads. results collects command callbacks. The tests cover listener registration and SDK
 * events, command 10013 with plain and compressed contracts, the answer to unknown commands, and
 * the getServiceData keys.
 */
package com.hihonor.mms.ads.ppskit.service

import android.content.Intent
import android.os.Bundle
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IPPSServiceApi
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.PpsTestEnv
import com.hihonor.mms.ads.ppskit.Results
import com.hihonor.mms.ads.ppskit.base.cache.AdCacheManager
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** A client in another app: binds the service and talks to it through the binder proxy. */
@RunWith(RobolectricTestRunner::class)
class PPSCoreServiceTest {
    private val env = PpsTestEnv()
    /**
     * create() runs the service's onCreate before onBind is called.
     */
    private val service = Robolectric.buildService(PPSCoreService::class.java).create().get()
    /**
     * The Proxy marshals each call into parcels and passes them to the service's binder, so
     * contracts and results go through transact.
     */
    private val api: IPPSServiceApi = IPPSServiceApi.Stub.Proxy(service.onBind(Intent())!!)
    private val results = Results()

    @After
    fun tearDown() = env.shutdown()

    /**
     * The content is kept as raw JSON text so the compressed test can pack it as a string.
     */
    private fun initContent(pkg: String) =
        """{"sdkContext":{"packageName":"$pkg","sdkType":2},"hnAdConfig":{"appId":"app7"},"expire":30}"""

    @Test
    fun registeredClientsControllerReceivesSdkEvents() {
        val events = CopyOnWriteArrayList<Int>()
        val controller = object : SdkController.Stub() {
            override fun onSdkEvent(cmd: Int, data: Bundle?) {
                events.add(cmd)
            }
        }
        api.registerListener("com.client.events", object : AdsListener.Stub() {}, controller, null)
        // Registration itself sends event 4 to the controller. Waiting for it keeps 4 first in the
        // list.
        waitFor { events.contains(4) }
        // The event arrives before the assertion below without any waiting.
        com.hihonor.mms.ads.ppskit.client.LiteSdkClient.sendSdkEvent("com.client.events", 9, Bundle())
        assertEquals(listOf(4, 9), events)
    }

    @Test
    fun boundClientsInitCommandGetsItsResult() {
        api.sendCmd("10013", Bundle().apply { putString("key_content", initContent("com.client.init")) }, results)
        waitFor { results.got.isNotEmpty() }

        val (code, _, data) = results.got.single()
        assertEquals("0", code)
        // The init result carries hardIp set to the local server's address.
        assertTrue(data!!.getString("key_content")!!.contains("\"hardIp\":\"127.0.0.1\""))
        assertEquals(1, env.count("/sdk/init"))
    }

    @Test
    fun compressedContractIsUnpackedAndItsResultPacked() {
        val packer = CompressConfig.getInstance()
        api.sendCmd("10013", Bundle().apply {
            // The contract is packed with CompressConfig and flagged with KEY_COMPRESS, so the
            // service must unpack it before parsing.
            putString("key_content", packer.compress(initContent("com.client.zip")))
            putBoolean(CompressConfig.KEY_COMPRESS, true)
        }, results)
        waitFor { results.got.isNotEmpty() }

        val data = results.got.single().third!!
        // The answer is packed as well, and flagged by KEY_COMPRESS in the result bundle.
        assertTrue(data.getBoolean(CompressConfig.KEY_COMPRESS))
        assertTrue(packer.decompress(data.getString("key_content")!!).contains("127.0.0.1"))
    }

    @Test
    fun unknownOrEmptyCommandAnswers30163() {
        // All three calls get 30163 without waiting: an unknown command, an empty command with
        // null extras, and 10012 with an empty Bundle.
        api.sendCmd("99999", Bundle(), results)
        api.sendCmd("", null, results)
        api.sendCmd("10012", Bundle(), results)
        assertEquals(listOf("30163", "30163", "30163"), results.codes())
    }

    @Test
    fun serviceDataAnswersCacheCountAndCarouselSpeed() {
        // Two ads cached under unit-1 make ad_cache_count answer 2.
        AdCacheManager.getInstance().put("unit-1", listOf(BaseAdInfo(), BaseAdInfo()))
        val count = api.getServiceData("ad_cache_count", Bundle().apply { putString("key_ad_unit_id", "unit-1") })
        assertEquals(2, count!!.getInt("ad_cache_count"))
        // box_carousel_speed needs no arguments and answers 3000.
        assertEquals(3000, api.getServiceData("box_carousel_speed", null)!!.getInt("box_carousel_speed"))
        // An empty unit id and an unknown key both yield a null Bundle.
        assertNull(api.getServiceData("ad_cache_count", Bundle().apply { putString("key_ad_unit_id", "") }))
        assertNull(api.getServiceData("other", Bundle()))
    }
}
