/*
 * Estimates server time per registered key. registerHttpAddress maps a key to a gateway address.
 * recordServerTime stores a server timestamp under the first registered address that the URL
 * contains. getServerTime advances the stored timestamp by the monotonic time elapsed since it was
 * recorded. An address must be registered before its samples can be recorded; otherwise they are
 * dropped. When nothing is stored, the device clock is returned.
 */
package com.misano.lib.httpktx.util

import android.net.Uri
import android.os.SystemClock
import android.util.Log

import com.misano.lib.httpktx.RetrofitSdk

import net.getGatewayAddress

object HttpServerTimeUtil {
    private val httpAddressMap: MutableMap<String, String> by lazy { mutableMapOf() }
    private val lastRequestCostMap: MutableMap<String, Long> by lazy { mutableMapOf() }
    private val serverTimeMap: MutableMap<String, Long> by lazy { mutableMapOf() }
    private val elapsedRealTimeMap: MutableMap<String, Long> by lazy { mutableMapOf() }

    /**
     * 注册http地址与key的关系，只要请求地址匹配到该地址，即可获取到当前服务器时间
     */
    @JvmStatic
    fun registerHttpAddress(key: String, httpAddress: String): HttpServerTimeUtil {
        val address = Uri.parse(httpAddress).getGatewayAddress()
        if (!RetrofitSdk.isSilent()) {
            Log.d("XMRetrofit", "注册Http地址，key=$key, httpAddress=$address")
        }
        httpAddressMap[key] = address
        return this
    }

    fun getServerTime(key: String): Long {
        val httpAddress = httpAddressMap[key] ?: return defaultServerTime()
        val serverTime = serverTimeMap[httpAddress] ?: return defaultServerTime()
        val elapsedRealTime = elapsedRealTimeMap[httpAddress] ?: return defaultServerTime()
        // Example: server time 1000 recorded at elapsed 500, read at elapsed 800, gives 1300; a
        // non-positive stored time falls back to the device clock.
        return serverTime.takeIf { it > 0 }?.let { it + SystemClock.elapsedRealtime() - elapsedRealTime } ?: defaultServerTime()
    }

    /**
     * The device clock, for a key with no server time recorded.
     */
    private fun defaultServerTime(): Long = System.currentTimeMillis()

    fun recordServerTime(url: String, serverTime: Long, requestCost: Long) {
        // Matching is by substring, checked in registration order; a URL containing no registered
        // address is ignored.
        val httpAddress =
            httpAddressMap.entries.firstOrNull { url.contains(it.value) }?.value ?: return
        // Keeps the sample with the lowest request cost so far; an equal cost replaces the older
        // one, and the first sample passes via Long.MAX_VALUE.
        if ((lastRequestCostMap[httpAddress] ?: Long.MAX_VALUE) < requestCost) {
            return
        }
        lastRequestCostMap[httpAddress] = requestCost
        serverTimeMap[httpAddress] = serverTime
        elapsedRealTimeMap[httpAddress] = SystemClock.elapsedRealtime()
    }
}
