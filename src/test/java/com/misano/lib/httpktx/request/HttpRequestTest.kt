/*
 * Checks HttpRequest.request for its cache window, its retries and the order of its callbacks.
 * call wraps request with an action that counts calls and returns value plus the call number, or
 * throws down when fail is set. Every callback is recorded in events. useCache defaults to true
 * exactly when cacheDuration is positive.
 */
package com.misano.lib.httpktx.request

import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {
    private var calls = 0
    private val events = mutableListOf<String>()

    private suspend fun HttpRequest.call(useCache: Boolean = cacheDuration > 0, fail: Boolean = false) =
        request(
            action = { calls++; if (fail) error("down") else "value$calls" },
            useCache = useCache,
            onStart = { events += "start" },
            onFinally = { events += "finally" },
            onFailure = { events += "failure:${it.message}" },
            onSuccess = { events += "success:${it.getOrNull()}" },
        )

    @Test
    fun resultIsReusedWithinCacheWindow() = runTest {
        val request = HttpRequest(cacheDuration = 5000)
        assertEquals("value1", request.call().getOrThrow())
        // 4999 ms after the first call the cached value1 comes back. useCache false then forces
        // call 2, and after another 5000 ms the cache has gone stale, so call 3 runs: three calls
        // in all.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4999))
        assertEquals("value1", request.call().getOrThrow())
        assertEquals("value2", request.call(useCache = false).getOrThrow())
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000))
        assertEquals("value3", request.call().getOrThrow())
        assertEquals(3, calls)
        // A cached answer still runs onStart, onSuccess and onFinally around it.
        assertEquals(
            listOf("start", "success:value1", "finally", "start", "success:value1", "finally"),
            events.take(6)
        )
    }

    @Test
    fun failureRetriesThenReports() = runTest {
        // maxRetries 1 means two calls in all. The returned failure carries the
        // IllegalStateException as its cause, while onFailure sees the original message down.
        val result = HttpRequest(maxRetries = 1).call(fail = true)
        assertEquals(2, calls)
        assertTrue(result.exceptionOrNull()?.cause is IllegalStateException)
        assertEquals("start", events.first())
        assertEquals("finally", events.last())
        assertTrue(events.contains("failure:down"))
    }
}
