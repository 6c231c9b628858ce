/*
 * Drives NetworkCapabilitiesConnectivity through its callback methods by hand, using Robolectric
 * shadow networks, and reads the published list from capabilitiesFlow. publish resets the list,
 * init registers the object with the ConnectivityManager and seeds the list with the active
 * network, and awaitNetwork suspends until a network is reported.
 */
package com.sd.lib.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCapabilitiesConnectivityTest {
    private val manager = RuntimeEnvironment.getApplication()
        .getSystemService(ConnectivityManager::class.java)!!

    /**
     * Capabilities carrying only the Wi-Fi transport; the mobile network elsewhere gets an empty
     * ShadowNetworkCapabilities.
     */
    private fun wifi() = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @Test
    fun publishesAndDropsNetworks() {
        val connectivity = NetworkCapabilitiesConnectivity(manager)
        // With false the published value is an empty list rather than null, which is what the next
        // assert depends on.
        connectivity.publish(false, null)
        assertEquals(emptyList<NetworkCapabilitiesInfo>(), connectivity.capabilitiesFlow.value)
        val wifi = ShadowNetwork.newInstance(101)
        val mobile = ShadowNetwork.newInstance(102)
        connectivity.onCapabilitiesChanged(wifi, wifi())
        connectivity.onCapabilitiesChanged(mobile, ShadowNetworkCapabilities.newInstance())
        // Networks keep the order in which they were first reported: 101 and then 102.
        assertEquals(listOf(wifi, mobile), connectivity.capabilitiesFlow.value!!.map { it.network })
        connectivity.onLost(wifi)
        assertEquals(listOf(mobile), connectivity.capabilitiesFlow.value!!.map { it.network })
        // With true the list is left holding exactly one entry, unlike the empty list published
        // with false.
        connectivity.publish(true, null)
        assertEquals(1, connectivity.capabilitiesFlow.value!!.size)
    }

    @Test
    fun initRegistersAndPublishesActiveNetwork() {
        val connectivity = NetworkCapabilitiesConnectivity(manager)
        connectivity.init()
        // The shadow manager records registered callbacks, so membership shows that init
        // registered this object itself.
        assertTrue(connectivity in shadowOf(manager).networkCallbacks)
        assertEquals(listOf(manager.activeNetwork), connectivity.capabilitiesFlow.value!!.map { it.network })
    }

    @Test
    fun awaitNetworkWaitsForOneUp() = runTest {
        val connectivity = NetworkCapabilitiesConnectivity(manager)
        connectivity.publish(false, null)
        // runCurrent runs the launched wait up to its suspension point without moving virtual
        // time, so it is still pending.
        val waiting = launch { connectivity.awaitNetwork() }
        runCurrent()
        assertFalse(waiting.isCompleted)
        // Reporting a network is what resumes the waiting coroutine; the second runCurrent lets it
        // complete.
        connectivity.onCapabilitiesChanged(ShadowNetwork.newInstance(5), wifi())
        runCurrent()
        assertTrue(waiting.isCompleted)
    }
}
