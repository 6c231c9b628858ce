/*
 * Checks that LifecycleBoundFlow and LifecycleBoundMutableStateFlow collect only while their
 * owner's lifecycle allows, and that they drop their job at destroy. The owner starts RESUMED
 * through its own LifecycleRegistry. Each emission is followed by an idle of the main looper so
 * collection can run, and the lifecycle is moved by setting currentState directly.
 */
package com.misano.lib.flow

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifecycleBoundFlowTest {
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Runs the queued main-looper work, so the start of collection and each emission can be
     * observed in seen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun collectsUntilDestroy() {
        // extraBufferCapacity 8 lets tryEmit succeed even when the collector has not yet taken
        // earlier values.
        val source = MutableSharedFlow<Int>(extraBufferCapacity = 8)
        val bound = LifecycleBoundFlow(owner, source)
        val seen = mutableListOf<Int>()
        bound.collect { seen += it }
        idle()
        source.tryEmit(1); idle()
        // The job is read before destroy, because bound.job is null afterwards.
        val job = bound.job!!
        owner.registry.currentState = Lifecycle.State.DESTROYED
        source.tryEmit(2); idle()
        assertEquals(listOf(1), seen)
        assertTrue(job.isCancelled)
        assertNull(bound.job)
    }

    @Test
    fun stateFlowCollectsWhileStartedAndStopsAtDestroy() {
        val bound = LifecycleBoundMutableStateFlow(owner, flow = MutableStateFlow(0))
        val seen = mutableListOf<Int>()
        bound.collect { seen += it }
        idle()
        bound.value = 1; idle()
        owner.registry.currentState = Lifecycle.State.CREATED
        // 2 is set while only CREATED, yet it is still seen: when STARTED resumes collection the
        // state flow hands over its latest value, giving 0, 1, 2.
        bound.value = 2; idle()
        owner.registry.currentState = Lifecycle.State.STARTED; idle()
        owner.registry.currentState = Lifecycle.State.DESTROYED
        bound.value = 3; idle()
        assertEquals(listOf(0, 1, 2), seen)
        assertNull(bound.job)
    }
}
