/*
 * Registers an address under api and records server times together with their round-trip times.
 * Samples whose URL shares the registered scheme, host and port count for api even on another
 * path, while the 10 ms sample from other.example.test is ignored. The fastest counting sample
 * wins: 300 beats 500, so after 250 ms the estimate is 1_000_000 + 250 = 1_000_250. A later 100 ms
 * sample then replaces it and reads 4_000_000, with no time elapsed since.
 */
package com.misano.lib.httpktx.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HttpServerTimeUtilTest {
    @Test
    fun estimatesFromFastestSample() {
        HttpServerTimeUtil.registerHttpAddress("api", "https://api.example.test:8443/v1/time")
        HttpServerTimeUtil.recordServerTime("https://api.example.test:8443/v1/ads?id=1", 1_000_000L, 300)
        HttpServerTimeUtil.recordServerTime("https://api.example.test:8443/v1/ads?id=2", 2_000_000L, 500)
        HttpServerTimeUtil.recordServerTime("https://other.example.test/v1/ads", 3_000_000L, 10)
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        assertEquals(1_000_250L, HttpServerTimeUtil.getServerTime("api"))
        HttpServerTimeUtil.recordServerTime("https://api.example.test:8443/v1/ads?id=3", 4_000_000L, 100)
        assertEquals(4_000_000L, HttpServerTimeUtil.getServerTime("api"))
    }
}
