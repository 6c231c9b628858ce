/*
 * Checks load on LoaderImpl and NetLoaderImpl. The loading flow must read true inside the block
 * and false after it, and onFinish must run once. A thrown exception comes back as a failed
 * Result, while CancellationException is rethrown rather than wrapped. The constructor flag
 * decides whether loading is shown, and notifyLoading overrides it for one call. A second load on
 * the same loader ends the one still running with MutationInterruptedException.
 */
package com.misano.lib.loader

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.util.concurrent.CancellationException

class LoaderImplTest {
    @Test
    fun loadShowsLoadingAndReturnsValue() = runTest {
        val loader = LoaderImpl(true)
        var finished = 0
        val result = loader.load(onFinish = { finished++ }) {
            assertTrue(loader.loading.first())
            42
        }
        assertEquals(42, result.getOrThrow())
        assertFalse(loader.loading.first())
        assertEquals(1, finished)
    }

    @Test
    fun loadingFollowsOverride() = runTest {
        val loader = LoaderImpl(true)
        loader.load(notifyLoading = false) { assertFalse(loader.loading.first()) }
        LoaderImpl(false).let { quiet -> quiet.load(notifyLoading = true) { assertTrue(quiet.loading.first()) } }
    }

    @Test
    fun failureReturnedAsResult() = runTest {
        val boom = IllegalStateException("boom")
        var finished = false
        val result = NetLoaderImpl(true).load(onFinish = { finished = true }) { throw boom }
        assertEquals(boom, result.exceptionOrNull())
        assertTrue(finished)
    }

    @Test
    fun cancellationRethrown() = runTest {
        try {
            LoaderImpl(false).load<Unit> { throw CancellationException("stop") }
            fail("expected cancellation")
        } catch (e: CancellationException) {
            assertEquals("stop", e.message)
        }
    }

    @Test
    fun newerLoadCancelsOlder() = runTest {
        val loader = LoaderImpl(false)
        val started = CompletableDeferred<Unit>()
        // UNDISPATCHED runs the older load at once up to its first suspension, and started
        // confirms its block is inside awaitCancellation before the newer load begins.
        val older = async(start = CoroutineStart.UNDISPATCHED) {
            runCatching { loader.load { started.complete(Unit); awaitCancellation() } }
        }
        started.await()
        assertEquals("new", loader.load { "new" }.getOrThrow())
        // yield lets the interrupted older coroutine finish, so await returns its Result.
        yield()
        assertTrue(older.await().exceptionOrNull() is MutationInterruptedException)
    }
}
