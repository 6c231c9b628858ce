/*
 * Checks Retry. The block sees retryCount starting at 0, count limits the retries after the first
 * try, and the final failure comes wrapped in RetryException. A shouldRetry that refuses gets the
 * raw exception back after one attempt. Cancellation, whether of the scope or thrown directly,
 * escapes instead of being retried or wrapped.
 */
package com.misano.lib.retry

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class RetryTest {
    @Test
    fun succeedsAfterFailuresWithinCount() = runTest {
        val seen = mutableListOf<Int>()
        // Attempts 0 and 1 fail and attempt 2 succeeds, within count 3.
        val result = Retry(count = 3) {
            seen += retryCount
            if (retryCount < 2) error("fail $retryCount") else "ok"
        }
        assertEquals("ok", result.getOrThrow())
        assertEquals(listOf(0, 1, 2), seen)
    }

    @Test
    fun lastFailureComesWrappedAfterCountRetries() = runTest {
        var attempts = 0
        val boom = IllegalStateException("boom")
        // count 2 gives three attempts with two 10 ms delays between them, so virtual time ends at
        // 20.
        val result = Retry<Unit>(count = 2, delay = { 10L }) { attempts++; throw boom }
        assertEquals(3, attempts)
        val error = result.exceptionOrNull()
        assertTrue(error is RetryException)
        assertSame(boom, error!!.cause)
        assertEquals(20L, testScheduler.currentTime)
    }

    @Test
    fun refusedRetryReturnsRawFailure() = runTest {
        var attempts = 0
        val boom = IllegalStateException("boom")
        val result = Retry<Unit>(shouldRetry = { _, e -> e !is IllegalStateException }) { attempts++; throw boom }
        assertEquals(1, attempts)
        assertSame(boom, result.exceptionOrNull())
    }

    @Test
    fun cancellationPassesThrough() = runTest {
        var attempts = 0
        try {
            coroutineScope {
                // The block cancels its scope and then fails; no retry follows, so attempts stays
                // 1 and the scope throws CancellationException.
                Retry<Unit> { attempts++; this@coroutineScope.cancel(); error("after cancel") }
            }
            fail("expected cancellation")
        } catch (e: CancellationException) {
            assertEquals(1, attempts)
        }
        try {
            Retry<Unit> { throw CancellationException("stop") }
            fail("expected cancellation")
        } catch (e: CancellationException) {
            assertEquals("stop", e.message)
        }
    }
}
