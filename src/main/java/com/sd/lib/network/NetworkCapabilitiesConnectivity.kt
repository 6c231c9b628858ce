/*
 * Tracks every network that matches a request for internet capability and publishes a list of
 * capability snapshots through a state flow. register() subscribes this object as a network
 * callback. onCapabilitiesChanged and onLost update a per-network map and then republish all of
 * its values. publish overwrites the list with at most one snapshot, or with updateImmediately
 * set, writes it only while the flow still holds its initial null, which marks that nothing has
 * been published yet.
 */
package com.sd.lib.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow

internal class NetworkCapabilitiesConnectivity(manager: ConnectivityManager) : BaseNetworkConnectivity(manager) {
    /**
     * Keyed by Network, so a second capability change for the same network replaces its entry
     * instead of adding a duplicate.
     */
    private val capabilitiesByNetwork: MutableMap<Network, NetworkCapabilitiesInfo> = mutableMapOf()
    override val capabilitiesFlow: MutableStateFlow<List<NetworkCapabilitiesInfo>?> = MutableStateFlow(null)

    override fun register() {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        manager.registerNetworkCallback(networkRequest, this)
    }

    override fun publish(updateImmediately: Boolean, capabilities: NetworkCapabilitiesInfo?) {
        // A null snapshot becomes an empty list, so once publish has run the flow is never null
        // again.
        val value = listOfNotNull(capabilities)
        if (updateImmediately) {
            // Only takes effect while nothing has been published yet
            capabilitiesFlow.compareAndSet(null, value)
        } else {
            capabilitiesFlow.value = value
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        capabilitiesByNetwork[network] = NetworkCapabilitiesInfoFactory.create(
            network = network,
            capabilities = networkCapabilities,
        )
        // toList copies the map values, so later changes to the map do not alter a list that has
        // already been emitted.
        capabilitiesFlow.value = capabilitiesByNetwork.values.toList()
    }

    override fun onLost(network: Network) {
        // Removing a network that is not in the map changes nothing, but the current list is still
        // republished.
        capabilitiesByNetwork.remove(network)
        capabilitiesFlow.value = capabilitiesByNetwork.values.toList()
    }
}
