/*
 * Keeps one lazily built OkHttp client per SDK type, in a shared map of managers. The DNS resolver
 * is made from the server address when the client is built, so a changed address takes effect only
 * after reset.
 */
package com.hihonor.mms.ads.ppskit.base.net

import com.hihonor.adsdk.common.safe.SafeHashMap
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.net.dns.HttpDnsHolder
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * One HTTP client per SDK type, resolving the ad server's host through HTTP DNS. reset() drops
 * the client, so the next request builds one with the current DNS settings.
 */
class NetClientManager private constructor() {
    @Volatile
    private var client: OkHttpClient? = null

    /**
     * Double-checked build: the volatile read skips the lock once a client exists, and the second
     * check under the lock stops two threads from each building a client.
     */
    fun getClient(): OkHttpClient = client ?: synchronized(this) {
        client ?: OkHttpClient.Builder()
            .dns(HttpDnsHolder(PpsHnAds.get().serverUrl).dns)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build().also { client = it }
    }

    /**
     * Calls already made keep the old client.
     */
    fun reset() {
        client = null
    }

    companion object {
        private val managers = SafeHashMap<Int, NetClientManager>()

        @JvmStatic
        fun getInstance(sdkType: Int): NetClientManager =
            managers[sdkType] ?: synchronized(managers) { managers.getOrPut(sdkType) { NetClientManager() } }
    }
}
