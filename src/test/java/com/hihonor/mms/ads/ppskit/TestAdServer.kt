package com.hihonor.mms.ads.ppskit

import android.os.Bundle
import android.os.Looper
import com.google.gson.JsonParser
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The ad server on loopback for tests, answering from the service's data file (or with [status]),
 * after [gate] opens; the service is pointed at it.
 */
class TestAdServer(private val status: Int = 200, private val gate: CountDownLatch? = null) : Dispatcher() {
    private val answers = javaClass.getResourceAsStream("/adserver/answers.json")!!.reader()
        .use { JsonParser.parseReader(it).asJsonObject }
    val paths = CopyOnWriteArrayList<String>()
    val server = MockWebServer().also {
        it.dispatcher = this
        it.start(InetAddress.getByName("127.0.0.1"), 0)
        PpsHnAds.get().context = RuntimeEnvironment.getApplication()
        PpsHnAds.get().serverUrl = "http://127.0.0.1:${it.port}/"
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        paths.add(path)
        gate?.await(5, TimeUnit.SECONDS)
        val answer = answers.get(path) ?: return MockResponse().setResponseCode(404)
        return MockResponse().setResponseCode(status).setBody(answer.toString())
    }

    fun count(path: String) = paths.count { it == path }
}

/** Keeps every result a command's callback got. */
open class Results : RemoteCallResultCallback.Default() {
    val codes = CopyOnWriteArrayList<String?>()
    val bundles = CopyOnWriteArrayList<Bundle?>()

    override fun onResult(code: String?, msg: String?, data: Bundle?) {
        codes.add(code)
        bundles.add(data)
    }
}

/** Runs the main looper (3 s a turn, so delayed retries fire) until [done], at most 10 s of real time. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        Thread.sleep(20)
    }
}
