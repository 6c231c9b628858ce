/*
 * Talks to the ad backend over HTTP with OkHttp, and init must run first. init stores the host
 * config, registers the RSA public key, and registers the base address for server-time tracking.
 * fetchStrategy and checkCompliance post on the IO dispatcher and return the response's data
 * object, while reportAdAction queues posts that nobody awaits. Every post adds app, account,
 * version and encrypted device fields to the body and records the server time. It throws
 * IOException unless both the HTTP status and the code field signal success.
 */
package com.yb.adx.http

import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import appcontext.ContextHolder
import com.misano.encrypt.RSAUtil
import com.misano.lib.httpktx.util.HttpServerTimeUtil
import com.yb.adx.bean.AdSdkConfig
import com.yb.adx.constant.AdActionEnum
import com.yb.adx.constant.AdTypeEnum
import com.yb.adx.constant.LeaguePlatformEnum
import com.yb.adx.util.AdLogger
import com.yb.adx.util.DeviceUtil
import host.SdkConfig
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 广告SDK后台：广告策略、合规查询、广告事件上报。后台地址是AndroidManifest中的meta-data设置项
 * [META_SERVER_URL]；设备标识用宿主配置的RSA公钥加密；响应中的serverTime用于校准服务器时间
 */
internal object HttpCore {
    const val META_SERVER_URL = "com.yb.adx.SERVER_URL"
    private const val SERVER_TIME_KEY = "AdSdkServerTime"
    private const val RSA_ALIAS = "AdSdk"
    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    /**
     * Created on the first request, then shared by every call.
     */
    private val client by lazy { OkHttpClient() }

    /** 上报在同一后台线程按发生顺序逐条发送 */
    private val reportScope by lazy {
        // A single thread runs reports in launch order. SupervisorJob keeps one failed child from
        // cancelling the others.
        CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    }
    /**
     * Assigned by init, and any post before that throws UninitializedPropertyAccessException.
     */
    private lateinit var config: SdkConfig

    /**
     * Re-read from the manifest on every access, and throws when the meta-data entry is absent.
     */
    private val baseUrl: String
        get() = ContextHolder.get().let { it.packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }
            .metaData?.getString(META_SERVER_URL)
            ?: throw IllegalStateException("AndroidManifest未配置$META_SERVER_URL")

    fun init(config: SdkConfig) {
        this.config = config
        RSAUtil.registerPublicKey(RSA_ALIAS, config.rsaPublicKey)
        // Reading baseUrl here makes a missing manifest entry fail at init rather than at the
        // first request.
        HttpServerTimeUtil.registerHttpAddress(SERVER_TIME_KEY, baseUrl)
    }

    suspend fun fetchStrategy() = AdSdkConfig.parse(withContext(Dispatchers.IO) { post("adx/strategy", JSONObject()) })

    /** 合规查询结果：ascribeChannel、isAscribe、isCompliance */
    suspend fun checkCompliance() = withContext(Dispatchers.IO) { post("adx/compliance", JSONObject()) }

    fun reportAdAction(
        placementId: String,
        adType: AdTypeEnum,
        action: AdActionEnum,
        adCode: String? = null,
        adId: String? = null,
        ecpm: String? = null,
        adSceneKey: String? = null,
        md5: String? = null,
        league: LeaguePlatformEnum? = null,
        adErrorMessage: String? = null,
    ) {
        // Android's JSONObject.put with a null value removes that key, so optional arguments left
        // null are absent from the body rather than sent as null.
        val body = JSONObject().put("placementId", placementId).put("adType", adType.type).put("action", action.action)
            .put("adCode", adCode).put("adId", adId).put("ecpm", ecpm).put("adSceneKey", adSceneKey).put("md5", md5)
            .put("league", league?.leagueId).put("errorMessage", adErrorMessage)
        // Returns at once. The body is built on the caller's thread and sent later on the report
        // thread, and a failure is only logged when logging is enabled.
        reportScope.launch {
            runCatching { post("adx/report", body) }
                .onFailure { if (AdLogger.isEnabled()) Log.e("AdSdk", "广告事件上报失败：$body", it) }
        }
    }

    /** blocking: callers run it off the main thread */
    private fun post(path: String, body: JSONObject): JSONObject {
        // appVersionInfo is destructured into its first two components, version code first and
        // then version name.
        val (versionCode, versionName) = config.appVersionInfo
        // These puts modify the caller's body object and overwrite any keys of the same names it
        // already held.
        body.put("appId", config.appId).put("accountCode", config.accountCode).put("registerTime", config.userRegisterTime)
            .put("versionCode", versionCode).put("versionName", versionName)
            .put("deviceId", RSAUtil.encrypt(RSA_ALIAS, DeviceUtil.getDeviceId()))
            .put("oaid", RSAUtil.encrypt(RSA_ALIAS, DeviceUtil.getDeviceOaid()))
        // trimEnd removes every trailing slash, so a base ending in "api//" still joins to
        // "api/adx/report".
        val url = baseUrl.trimEnd('/') + "/" + path
        val start = SystemClock.elapsedRealtime()
        // execute blocks the current thread. use closes the response on every path, including the
        // throws below.
        return client.newCall(Request.Builder().url(url).post(body.toString().toRequestBody(JSON_TYPE)).build()).execute().use { response ->
            val json = JSONObject(response.body!!.string())
            // The server time is recorded before the success check, so failed responses still feed
            // it. A missing serverTime is passed as 0, together with the measured round trip in
            // milliseconds.
            HttpServerTimeUtil.recordServerTime(url, json.optLong("serverTime"), SystemClock.elapsedRealtime() - start)
            // Both conditions must hold: a 2xx status and a code of 0. A missing code is read as
            // -1 and fails.
            if (!response.isSuccessful || json.optInt("code", -1) != 0) {
                throw IOException("$path: HTTP ${response.code}, ${json.optString("msg")}")
            }
            // A missing data object becomes an empty one, so callers never receive null.
            json.optJSONObject("data") ?: JSONObject()
        }
    }
}
