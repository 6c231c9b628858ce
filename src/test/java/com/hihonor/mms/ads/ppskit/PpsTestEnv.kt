/*
 * Builds the shared fixture for the service-level tests: it starts AdPlatformServer from the
 * answers.json resource, points the SDK's server URL and ReporterRegistry's collect URL at it, and
 * parses the file's /ad/load answer into ads. Tests build contracts with ad, push them through
 * IPPSService.sendCmd with send, and inspect what reached the server with count and request.
 * Construct it before sending any command, because init installs the context and URLs the service
 * reads. shutdown stops the server and belongs in each test's @After. waitFor drives the
 * Robolectric main looper so posted and delayed work runs while a test polls.
 */
package com.hihonor.mms.ads.ppskit

import adserver.AdPlatformServer
import android.os.Bundle
import android.os.Looper
import app.track.ReporterRegistry
import com.google.gson.JsonParser
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit
import com.hihonor.mms.ads.ppskit.service.api.IPPSService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The ad service as a client reaches it (IPPSService.sendCmd), its ad server and analytics
 * collector (/collect) the loopback stand-in AdPlatformServer answering from answers.json.
 */
class PpsTestEnv {
    /**
     * The resource is read twice: once as a stream to seed the server and once as text to build
     * ads. The !! fails construction if the resource is absent.
     */
    private val answers = javaClass.getResource("/adserver/answers.json")!!
    val server: AdPlatformServer = AdPlatformServer.start(answers.openStream())

    /** The ads of the data file's ad/load answer, their addresses on this server. */
    val ads: List<BaseAdInfo>

    init {
        val app = RuntimeEnvironment.getApplication()
        PPSCoreServiceInit.initEnv(app)
        PpsHnAds.get().context = app
        // Every occurrence of the app's configured server URL in the data is rewritten to this
        // server's URL, so the parsed ads carry addresses that lead back to the local server.
        val data = answers.readText().replace(app.getString(R.string.pps_ad_server_url), server.url)
        // Only the /ad/load entry is parsed, and its ads list must be present or the !! throws.
        ads = JsonParser.parseString(data).asJsonObject["/ad/load"].toString().fromJson(BaseAdInfoResp::class.java).ads!!
        PpsHnAds.get().serverUrl = server.url
        // Reports then arrive at this server under /collect, where count and request can see them.
        ReporterRegistry.setCollectUrl(server.url + "collect")
    }

    fun shutdown() = server.stop()

    /** Ad [i] of the data file as a contract carries it, with [changes] applied. */
    @Suppress("UNCHECKED_CAST")
    fun ad(i: Int, vararg changes: Pair<String, Any?>): Map<String, Any?> =
        (JsonUtils.toJson(ads[i]).fromJson(Map::class.java) as Map<String, Any?>) + changes

    /**
     * Serializes the contract into the key_content extra of the caller's Bundle, changing it in
     * place, and sends it through a new IPPSService. The default callback is a fresh Results that
     * nothing keeps, so pass your own to read the answer.
     */
    fun send(cmd: String, contract: Map<String, Any?>, callback: RemoteCallResultCallback? = Results(), extras: Bundle = Bundle()) {
        extras.putString("key_content", JsonUtils.toJson(contract))
        IPPSService().sendCmd(cmd, extras, callback)
    }

    /** How many requests the server got for [path]. */
    fun count(path: String) = server.requests.count { it.split(' ')[1] == path }

    /** The first request ("METHOD path?query body") to a path starting with [prefix] and holding [text], waiting up to [millis]. */
    fun request(prefix: String, text: String = "", millis: Long = 5000): String? {
        // Assigned inside the waitFor lambda, which returns true as soon as a match exists and so
        // ends the wait.
        var found: String? = null
        waitFor(millis) {
            // Entries look like "METHOD path?query body", so split(' ')[1] is the path with its
            // query. A prefix such as "/track/exposure?ad=ad-1" can therefore match on query text
            // as well.
            found = server.requests.firstOrNull { it.split(' ')[1].startsWith(prefix) && it.contains(text) }
            found != null
        }
        // Returns null when nothing matched within millis.
        return found
    }

    companion object {
        /**
         * A sdkContext map shared by the executor tests. Its mediaPackageName is the package that
         * AdEventExecutorsTest expects in track URLs and registers as the media client.
         */
        val CONTEXT = mapOf("packageName" to "com.example.sdk", "mediaPackageName" to "com.example.media", "cpPackageName" to "com.example.cp")
    }
}

/** Keeps every result a command's callback got; a binder, so it also serves a client across the service's binder. */
open class Results : RemoteCallResultCallback.Stub() {
    /**
     * A thread-safe list, because callbacks can arrive on threads other than the test thread that
     * polls it.
     */
    val got = CopyOnWriteArrayList<Triple<String?, String?, Bundle?>>()

    override fun onResult(code: String?, msg: String?, data: Bundle?) {
        got.add(Triple(code, msg, data))
    }

    /**
     * Returns only the result codes, in arrival order, which is what most assertions compare.
     */
    fun codes() = got.map { it.first }
}

/** Runs the main looper (3 s a turn, so delayed retries fire) until [done], at most [millis] of real time; whether it came. */
fun waitFor(millis: Long = 10_000, done: () -> Boolean): Boolean {
    // The deadline is in wall-clock time. The looper's clock advances 3 s per turn regardless, so
    // a 10 000 ms wait can cover far more simulated time.
    val end = System.currentTimeMillis() + millis
    // done is checked before the deadline, so a condition that is already true returns true at
    // once.
    while (!done()) {
        if (System.currentTimeMillis() > end) return false
        // Each turn advances Robolectric's main-looper clock by 3 seconds and runs whatever became
        // due, so delayed retries fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        // A short real sleep lets the server and background threads make progress between turns.
        Thread.sleep(20)
    }
    return true
}
