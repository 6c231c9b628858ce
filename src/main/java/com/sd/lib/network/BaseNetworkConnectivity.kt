/*
 * Abstract network-callback base. Subclasses register with the ConnectivityManager, hold a
 * StateFlow of the networks that are up, and publish into it. init must run once to start watching
 * and to seed the flow from the currently active network. awaitNetwork then suspends on that flow.
 * NetworkCapabilitiesInfo wraps only the Network, and its factory ignores the capabilities
 * argument.
 */
package com.sd.lib.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Watches the device's networks through [manager] and publishes those that are up.
 */
internal abstract class BaseNetworkConnectivity(
    protected val manager: ConnectivityManager
) : ConnectivityManager.NetworkCallback() {
    /**
     * The networks up now; null until the first publish.
     */
    abstract val capabilitiesFlow: StateFlow<List<NetworkCapabilitiesInfo>?>

    abstract fun register()

    abstract fun publish(updateImmediately: Boolean, capabilities: NetworkCapabilitiesInfo?)

    /**
     * Registers for changes, then publishes the active network unless a change came first.
     */
    fun init() {
        // Registration comes before reading the active network, so a change that happens during
        // the read is still delivered to the callback.
        register()
        val network = manager.activeNetwork
        val capabilities = network?.let { manager.getNetworkCapabilities(it) }
        // A missing active network, or missing capabilities for it, publishes null. The true flag
        // is passed straight to the subclass's publish.
        publish(true, capabilities?.let { NetworkCapabilitiesInfoFactory.create(network, it) })
    }

    suspend fun awaitNetwork() {
        // first also sees the value the StateFlow already holds, so this returns at once when a
        // non-empty list is present. A null or empty list keeps it waiting.
        capabilitiesFlow.first { !it.isNullOrEmpty() }
    }
}

data class NetworkCapabilitiesInfo(
    val network: Network,
)

internal object NetworkCapabilitiesInfoFactory {
    @Suppress("UNUSED_PARAMETER")
    fun create(network: Network, capabilities: NetworkCapabilities) = NetworkCapabilitiesInfo(
        network = network,
    )
}
