/*
 * Fires one asynchronous GET per tracking URL, all on one shared OkHttp client. Nothing is
 * retried, and no result reaches the caller.
 */
package com.hihonor.mms.ads.ppskit.base.report.track

import com.hihonor.adsdk.common.log.AdsLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Sends an ad's tracking URLs (click, exposure, download and feed tracks) to the ad platform, one
 * GET each, with the given values as query parameters. Failures are logged only.
 */
object TrackSender {
    private const val TAG = "TrackSender"
    /**
     * Built on the first send and reused for every later one.
     */
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun send(urls: List<String?>?, params: Map<String, String?> = emptyMap()) {
        // A null list sends nothing.
        urls?.forEach { url ->
            val builder = url?.toHttpUrlOrNull()?.newBuilder() ?: return@forEach AdsLogger.w(TAG, "bad track url: $url")
            // Null values are left out, so a missing id adds no parameter.
            params.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v) }
            client.newCall(Request.Builder().url(builder.build()).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    AdsLogger.w(TAG, "track failed: ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is closed unread, which releases the connection.
                    response.close()
                }
            })
        }
    }
}
