/*
 * Base class for the ad SDK tests. Before each test it runs the SDK initializer for the
 * Robolectric application, fixes ANDROID_ID, starts a MockWebServer that answers through
 * AdxBackendServer.answer, writes its URL into the app's metadata and waits for AdSdkCore.init;
 * after each test it releases the core and stops the server. Subclasses call idle to run
 * main-thread work, pull JSON request bodies off the server in arrival order with await or
 * awaitReport, and collect callbacks as strings in Rec.
 */
package com.yb.adx

import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import adxserver.AdxBackendServer
import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.yb.adx.bean.AdxInfo
import com.yb.adx.core.AdSdkCore
import com.yb.adx.http.HttpCore
import com.yb.adx.startup.AdxSdkInitializer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the back end (MockWebServer answering from adxserver/backend.json) and the SDK for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AdxTest {
    lateinit var server: MockWebServer
    /**
     * A getter, so every access returns the application Robolectric built for the running test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startAdx() {
        // the SDK's androidx.startup initializer, for this test's Application (Robolectric creates providers lazily)
        AdxSdkInitializer().create(app)
        ShadowLog.stream = System.out
        // A fixed ANDROID_ID gives any code that reads it the same value in every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // answer maps the request path to a pair of status code and body; a request without a
            // path throws at the !! here.
            override fun dispatch(request: RecordedRequest) =
                AdxBackendServer.answer(request.path!!).let { MockResponse().setResponseCode(it.first).setBody(it.second) }
        }
        server.start()
        // Written into the package metadata before AdSdkCore.init below, so that init can find the
        // mock server's address under HttpCore.META_SERVER_URL.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(HttpCore.META_SERVER_URL, server.url("/").toString())
        // runBlocking holds setup until init completes, so every test starts with the SDK
        // initialized.
        runBlocking { AdSdkCore.init(app) }
    }

    @After
    fun stopAdx() {
        // AdSdkCore is shared across tests; releasing it here lets the next test's startAdx
        // initialize it afresh.
        AdSdkCore.release()
        server.shutdown()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** the next request to path that matches, skipping others */
    fun await(path: String, match: (JSONObject) -> Boolean = { true }): JSONObject {
        // Requests are taken in arrival order and unmatched ones are consumed and dropped, so a
        // later await never sees them; each take waits up to five seconds before the test fails.
        while (true) {
            val request = server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no $path request")
            // Every body is parsed as JSON, so a non-JSON body throws here even when its path
            // would not have matched.
            val body = JSONObject(request.body.readUtf8())
            println("back end received ${request.path} action=${body.opt("action")} placementId=${body.opt("placementId")}")
            if (request.path == path && match(body)) return body
        }
    }

    /** records every load and play callback */
    class Rec : AdLoadListener2, AdPlayListener {
        val events = mutableListOf<String>()
        /**
         * Holds the AdxInfo from the latest onAdShown, for tests that inspect the shown ad.
         */
        var info: AdxInfo? = null

        override fun onAdLoadSuccess(ecpm: Number) { events += "loaded:$ecpm" }
        override fun onAdLoadFailed(errorCode: String, errorMsg: String) { events += "loadFailed:$errorCode" }
        override fun onAdShown(adxInfo: AdxInfo) { info = adxInfo; events += "shown" }
        override fun onAdRewarded() { events += "rewarded" }
        override fun onAdError(code: String, msg: String) { events += "error:$code" }
        override fun onAdClosed(isRewarded: Boolean) { events += "closed:$isRewarded" }
    }

    /**
     * Matches report requests by placement and action, so awaitReport("reward-001",
     * AdActionEnum.SHOW.action) returns the first show report for that placement.
     */
    fun awaitReport(placementId: String, action: Int) =
        await("/adx/report") { it.getString("placementId") == placementId && it.getInt("action") == action }
}
