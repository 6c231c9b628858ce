package com.hihonor.mms.ads.ppskit.base.net.glide

import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Glide's results reach the GlideLoadBuild's listener, and Glide keeps its own handling. */
@RunWith(RobolectricTestRunner::class)
class RequestImageListenerTest {
    private val results = mutableListOf<String>()
    private val listener = RequestImageListener(
        GlideLoadBuild(RuntimeEnvironment.getApplication(), "http://127.0.0.1/ad.png").listener(object : GlideLoadBuild.Listener {
            override fun onImageLoaded(fromCache: Boolean) {
                results.add("loaded, cached: $fromCache")
            }

            override fun onImageFailed(msg: String) {
                results.add("failed: $msg")
            }
        })
    )

    private val target = object : CustomTarget<Any>() {
        override fun onResourceReady(resource: Any, transition: Transition<in Any>?) = Unit
        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) = Unit
    }

    @Test
    fun failuresAndReadyImagesAreReported() {
        assertFalse(listener.onLoadFailed(GlideException("no route"), "m", target, true))
        assertFalse(listener.onLoadFailed(null, "m", target, true))
        assertFalse(listener.onResourceReady(ColorDrawable(), "m", target, DataSource.REMOTE, true))
        assertFalse(listener.onResourceReady(ColorDrawable(), "m", target, DataSource.DATA_DISK_CACHE, true))
        assertEquals(listOf("failed: no route", "failed: ", "loaded, cached: false", "loaded, cached: true"), results)
    }
}
