/*
 * Posts a JSON body to a path under the configured server address and parses the reply into the
 * class the caller asks for. The request goes through the OkHttp client kept for the caller's SDK
 * type. execute is the entry point for init; post is the shared step. Results reach the callback
 * on the network thread, except a missing address, which fails at once.
 */
package com.hihonor.mms.ads.ppskit.base.execute

import android.content.Context
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.callback.ResultCallback
import com.hihonor.mms.ads.ppskit.base.net.NetClientManager
import com.hihonor.mms.ads.ppskit.base.net.resp.InitResp
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Asks the ad server for a media's SDK settings: init (sdk/init, with the caller's context) and
 * the package's config. The answer comes on the network thread; a failed request or an HTTP
 * error gives onFailure with the HTTP code (30001 when no answer came).
 */
class SdkConfigExecute private constructor() {

    fun execute(context: Context?, sdkContext: SdkContext?, callback: ResultCallback<InitResp>) {
        // The whole SdkContext becomes the request body. Without one, the body is JSON null and
        // SDK type 0 picks the client.
        post("sdk/init", sdkContext?.sdkType ?: 0, sdkContext, InitResp::class.java, callback)
    }

    internal fun <T> post(path: String, sdkType: Int, body: Any?, clazz: Class<T>, callback: ResultCallback<T>) {
        // With no server address, the callback fails at once on the calling thread and nothing is
        // sent.
        val baseUrl = PpsHnAds.get().serverUrl
            ?: return callback.onFailure("30001", IllegalStateException("no ad server address"))
        // The path is appended as is, so the address must end with a slash for "sdk/init" to
        // become its own path segment.
        val request = Request.Builder().url(baseUrl + path)
            .post(JsonUtils.toJson(body).toRequestBody("application/json".toMediaType())).build()
        NetClientManager.getInstance(sdkType).getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure("30001", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read. A non-2xx code gives null here.
                val text = response.use { if (it.isSuccessful) it.body?.string() else null }
                // Also taken when a 2xx answer has no body, so onFailure can carry a success code
                // such as "200".
                if (text == null) {
                    callback.onFailure(response.code.toString(), IOException("http ${response.code}"))
                } else {
                    // Malformed JSON parses to null, so onSuccess may receive null.
                    callback.onSuccess(text.fromJson(clazz))
                }
            }
        })
    }

    companion object {
        private val instance = SdkConfigExecute()

        @JvmStatic
        fun getInstance() = instance
    }
}
