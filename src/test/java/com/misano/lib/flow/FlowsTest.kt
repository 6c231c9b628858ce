/*
 * Runs timerDown(3) on virtual time and expects 3, 2, 1, 0 with the clock ending at 4000 ms, one
 * second for each of the four values.
 */
package com.misano.lib.flow

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowsTest {
    @Test
    fun timerDownCountsToZeroOncePerSecond() = runTest {
        assertEquals(listOf(3, 2, 1, 0), timerDown(3).toList())
        assertEquals(4000L, testScheduler.currentTime)
    }
}
