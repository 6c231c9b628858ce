/*
 * Keeps one process-wide connectivity watcher in a volatile top-level variable. initNetwork
 * creates it lazily, and awaitNetwork reads it.
 */
package com.sd.lib.network

import android.content.Context
import android.net.ConnectivityManager

@Volatile
private var connectivity: BaseNetworkConnectivity? = null

/**
 * Starts watching the device's networks, once; [awaitNetwork] waits on it.
 */
@Synchronized
fun initNetwork(context: Context) {
    // The function is synchronized, so concurrent first calls still create only one watcher. Every
    // later call returns here and ignores its context.
    if (connectivity != null) return
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    connectivity = NetworkCapabilitiesConnectivity(manager).apply { init() }
}

/**
 * Suspends until a network is up. Before [initNetwork] nothing is watched, and it returns at once.
 */
suspend fun awaitNetwork() {
    connectivity?.awaitNetwork()
}
