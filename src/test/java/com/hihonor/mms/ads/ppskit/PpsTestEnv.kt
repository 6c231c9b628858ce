package com.hihonor.mms.ads.ppskit

import android.os.Bundle
import app.track.ReporterRegistry
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit
import com.hihonor.mms.ads.ppskit.service.api.IPPSService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The ad service as a client reaches it (IPPSService.sendCmd), with the ad server replaced by a
 * loopback server that answers ad/load from ad_server.json (500 for slot "broken"), sdk/init with
 * a media, and records every call (tracks, analytics posts to /collect).
 */
class PpsTestEnv {
    private val server = MockWebServer()
    val calls: MutableList<RecordedRequest> = Collections.synchronizedList(ArrayList())
    val base: String
    val data: String
    val ads: List<BaseAdInfo>

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.clone().readUtf8()
                calls.add(request)
                return when (request.path) {
                    "/ad/load" -> if (body.contains("broken")) MockResponse().setResponseCode(500) else MockResponse().setBody(data)
                    "/sdk/init" -> MockResponse().setBody("{\"media\":{}}")
                    else -> MockResponse().setBody("{}")
                }
            }
        }
        server.start()
        base = "http://127.0.0.1:${server.port}/"
        data = javaClass.getResource("ad_server.json")!!.readText().replace("http://SERVER/", base)
        ads = data.fromJson(BaseAdInfoResp::class.java).ads!!
        val app = RuntimeEnvironment.getApplication()
        PPSCoreServiceInit.initEnv(app)
        PpsHnAds.get().context = app
        PpsHnAds.get().serverUrl = base
        ReporterRegistry.setCollectUrl(base + "collect")
    }

    fun shutdown() = server.shutdown()

    /** Ad [i] of the data file as a contract carries it, with [changes] applied. */
    @Suppress("UNCHECKED_CAST")
    fun ad(i: Int, vararg changes: Pair<String, Any?>): Map<String, Any?> =
        (JsonUtils.toJson(ads[i]).fromJson(Map::class.java) as Map<String, Any?>) + changes

    fun send(cmd: String, contract: Map<String, Any?>, callback: RemoteCallResultCallback? = Results(), extras: Bundle = Bundle()) {
        extras.putString("key_content", JsonUtils.toJson(contract))
        IPPSService().sendCmd(cmd, extras, callback)
    }

    /** The first call whose path starts with [prefix] (and whose body holds [text]), waiting up to 5 s. */
    fun await(prefix: String, text: String = "", millis: Long = 5000): RecordedRequest? {
        val end = System.currentTimeMillis() + millis
        do {
            synchronized(calls) {
                calls.firstOrNull { it.path!!.startsWith(prefix) && it.body.clone().readUtf8().contains(text) }
            }?.let { return it }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        return null
    }

    class Results : RemoteCallResultCallback.Default() {
        val queue = LinkedBlockingQueue<Triple<String?, String?, Bundle?>>()

        override fun onResult(code: String?, msg: String?, data: Bundle?) {
            queue.add(Triple(code, msg, data))
        }

        fun next() = queue.poll(5, TimeUnit.SECONDS)
    }

    companion object {
        val CONTEXT = mapOf("packageName" to "com.example.sdk", "mediaPackageName" to "com.example.media", "cpPackageName" to "com.example.cp")
    }
}
