/*
 * Drives a real Glide load of an ad image from a MockWebServer and turns the
 * GlideLoadBuild.Listener callbacks into a short string per load. A 4 by 3 PNG is encoded with
 * ImageIO and served once, then a 404 is queued. The second load of the same URL must report a
 * cache hit. The final request count of 2 confirms that only the first PNG load and the missing
 * image reached the server.
 */
package com.hihonor.mms.ads.ppskit.base.net.glide

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Glide loads an ad image and its listener reports it to the GlideLoadBuild's listener: loaded (from the network, then from the cache) or failed. */
@RunWith(RobolectricTestRunner::class)
class RequestImageListenerTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    private fun load(url: String): String {
        // Set by the listener callback and read by the loop below after each looper pass.
        var result: String? = null
        GlideLoadBuild(RuntimeEnvironment.getApplication(), url).listener(object : GlideLoadBuild.Listener {
            override fun onImageLoaded(fromCache: Boolean) {
                result = "loaded, cached: $fromCache"
            }

            override fun onImageFailed(msg: String) {
                result = "failed"
            }
        }).load(1)
        // Glide delivers its callbacks on the main looper, which Robolectric runs only when idled,
        // so the test keeps idling it for up to 10 seconds of real time.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A timeout yields "no answer", which fails whichever assertion expected a result.
        return result ?: "no answer"
    }

    @Test
    fun aRealPngIsLoadedThenServedFromTheCacheAndAMissingOneFails() {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png.toByteArray())))
        // Responses are served in order: the PNG goes to the first request and the 404 to the next
        // one. That next request is the /gone.png load, because the second /ad.png load never
        // reaches the server.
        server.enqueue(MockResponse().setResponseCode(404))

        assertEquals("loaded, cached: false", load(server.url("/ad.png").toString()))
        assertEquals("loaded, cached: true", load(server.url("/ad.png").toString()))
        assertEquals("failed", load(server.url("/gone.png").toString()))
        assertEquals(2, server.requestCount)
    }
}
