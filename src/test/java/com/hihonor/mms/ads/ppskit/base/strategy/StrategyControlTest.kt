/*
 * Checks how StrategyControl picks its strategy from the context given to init. A plain
 * ContextWrapper selects the host strategy, and getContext returns that very wrapper. A wrapper
 * reporting the overridden package name makes isHonorIdHost true, and getContext returns the
 * application instead. refreshDownload is called after each init, before the strategy is queried.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.content.ContextWrapper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StrategyControlTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anyOtherHostUsesTheHostStrategyWithItsContext() {
        val host = ContextWrapper(app)
        StrategyControl.init(host)
        StrategyControl.refreshDownload()

        assertFalse(StrategyControl.isHonorIdHost())
        assertSame(host, StrategyControl.getContext())
        // Under the host strategy, isAdActivity answers true even for a null activity.
        assertTrue(StrategyControl.isAdActivity(null))
    }

    @Test
    fun honorIdHostUsesThePluginStrategy() {
        StrategyControl.init(object : ContextWrapper(app) {
            override fun getPackageName() = "com.hihonor.id"
        })
        StrategyControl.refreshDownload()

        assertTrue(StrategyControl.isHonorIdHost())
        // Here getContext returns the application rather than the wrapper passed to init.
        assertSame(app, StrategyControl.getContext())
    }
}
