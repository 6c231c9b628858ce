/*
 * Tests LiteSdkClient, the static registry of clients that PPSServiceApi.registerListener fills,
 * one per package name. ClientBinder records the death recipient registered on it so the test can
 * call binderDied itself. Controller keeps the key_content of every event 3 it receives. closeAll
 * in @After empties the registry, because it outlives each test.
 */
package com.hihonor.mms.ads.ppskit.client

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.service.api.PPSServiceApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LiteSdkClientTest {
    /** A client's binder; the test plays its process dying. */
    private class ClientBinder : Binder() {
        /**
         * The recipient is captured instead of being linked to a real process. A non-null value
         * shows that registration linked to death on this client's binder.
         */
        var recipient: IBinder.DeathRecipient? = null
        override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) {
            this.recipient = recipient
        }
    }

    private class Controller : SdkController.Stub() {
        val contents = CopyOnWriteArrayList<String?>()
        override fun onSdkEvent(cmd: Int, data: Bundle?) {
            if (cmd == 3) contents.add(data?.getString("key_content"))
        }
    }

    /**
     * The AdsListener lambda returns the given binder, and the registry links its death recipient
     * to that binder.
     */
    private fun register(pkg: String, binder: IBinder = Binder(), controller: SdkController = Controller()) =
        PPSServiceApi().registerListener(pkg, AdsListener { binder }, controller, null)

    @After
    fun tearDown() = LiteSdkClient.closeAll()

    @Test
    fun deadClientIsDroppedAndCloseListenersAreTold() {
        val closed = CopyOnWriteArrayList<String>()
        LiteSdkClient.addCloseListener(object : LiteSdkClient.registry.ClientCloseListener {
            override fun onClientClosed(packageName: String) {
                closed.add(packageName)
            }
        })
        val binder = ClientBinder()
        register("com.client.dies", binder)
        register("com.client.lives")
        assertNotNull(LiteSdkClient.getClient("com.client.dies"))

        // Plays the client process dying. Only the client whose binder received this recipient
        // should be removed.
        binder.recipient!!.binderDied()

        assertNull(LiteSdkClient.getClient("com.client.dies"))
        assertNotNull(LiteSdkClient.getClient("com.client.lives"))
        // The close listener is told exactly once, with the dead client's package name.
        assertEquals(listOf("com.client.dies"), closed)
    }

    @Test
    fun broadcastReachesEveryRegisteredClientAndOnlyStrings() {
        val first = Controller()
        val second = Controller()
        register("com.client.one", controller = first)
        register("com.client.two", controller = second)

        LiteSdkClient.broadcastEvent("ad config changed")
        // The Int event reaches neither controller, so each one holds only the string event.
        LiteSdkClient.broadcastEvent(42)

        assertEquals(listOf("ad config changed"), first.contents)
        assertEquals(listOf("ad config changed"), second.contents)
    }
}
