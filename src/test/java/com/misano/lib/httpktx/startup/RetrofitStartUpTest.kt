/*
 * Starts the androidx.startup InitializationProvider under Robolectric with the app's authority.
 * It then calls showToast from a plain thread, idles the main looper, and expects the latest toast
 * to show that text.
 */
package com.misano.lib.httpktx.startup

import android.os.Looper
import androidx.startup.InitializationProvider
import com.misano.lib.ktx.text.showToast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RetrofitStartUpTest {
    @Test
    fun appStartInitialisesLibrary() {
        // the host starts the manifest's androidx.startup provider, which runs RetrofitStartUp
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.prinotro.swyc.androidx-startup")
        // The thread is joined before idling, so whatever showToast queued is already on the main
        // looper when idle runs.
        Thread { "Download started".showToast() }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Download started", ShadowToast.getTextOfLatestToast())
    }
}
