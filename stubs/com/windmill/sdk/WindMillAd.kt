// Stand-in for the ToBid ad SDK (com.windmill.sdk), which is not served by a registry: a plain ad network
// that lets the project's code run. The placements it knows and the networks it starts come from the data
// file windmill/placements.json on the class path; callbacks arrive on the main looper.
package com.windmill.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.baidu.mobads.sdk.api.BDAdConfig
import com.windmill.sdk.models.AdInfo
import java.util.UUID
import org.json.JSONObject

class WindMillAd private constructor() {
    internal var placements: JSONObject? = null
    private var debug = false
    private var networkInitListener: WMNetworkInitListener? = null
    private val placementCustomMaps = mutableMapOf<String, Map<String, String>>()

    fun setDebugEnable(enable: Boolean) {
        debug = enable
    }

    fun setNetworkInitListener(listener: WMNetworkInitListener) {
        networkInitListener = listener
    }

    fun setSupportMultiProcess(support: Boolean) = Unit

    /** reads the data file and starts each network it names; Baidu gets its config builder first */
    fun startWithAppId(context: Context, appId: String, config: WMAdConfig) {
        val data = JSONObject(WindMillAd::class.java.classLoader!!.getResource("windmill/placements.json").readText())
        val networks = data.getJSONObject("networks")
        networks.keys().forEach { id ->
            val instance = if (networks.getString(id) == "baidu") BDAdConfig.Builder() else null
            networkInitListener?.onNetworkInitBefore(id.toInt(), instance)
            networkInitListener?.onNetworkInitSuccess(id.toInt())
        }
        placements = data.getJSONObject("placements")
        if (debug) Log.d("WindMillAd", "started appId=$appId, placements=${placements!!.names()}")
    }

    fun initCustomMap(map: Map<String, String>) = Unit

    fun initPlacementCustomMap(placementId: String, map: Map<String, String>) {
        placementCustomMaps[placementId] = map
    }

    fun getPlacementCustomMap(placementId: String) = placementCustomMaps[placementId]

    companion object {
        private val shared = WindMillAd()

        fun sharedAds() = shared

        fun getVersion() = "stand-in"

        fun setUserId(userId: String) {
            Log.d("WindMillAd", "userId=$userId")
        }
    }
}

class WindMillError(val errorCode: Int, val message: String)

class WMAdConfig private constructor() {
    class Builder {
        fun customController(controller: WMCustomController) = this

        fun build() = WMAdConfig()
    }
}

open class WMCustomController {
    open fun isCanUseAppList() = true
}

interface WMNetworkInitListener {
    fun onNetworkInitBefore(channelId: Int, initInstance: Any?)

    fun onNetworkInitFailed(channelId: Int, errorCode: Int, errorMsg: String)

    fun onNetworkInitSuccess(channelId: Int)
}

open class WMAdRequest(val placementId: String, val userId: String?, private var options: Map<String, Any>?) {
    fun setOptions(options: Map<String, Any>?) {
        this.options = options
    }

    internal fun options() = options
}

/**
 * A placement's ads: a load fills the cache after the placement's loadMillis, or fails for an unknown id;
 * showing takes one ad from the cache and plays its steps one message at a time.
 */
abstract class WMBaseAd(val request: WMAdRequest) {
    private val handler = Handler(Looper.getMainLooper())
    private val caches = mutableListOf<AdInfo>()

    val isReady get() = caches.isNotEmpty()

    fun checkValidAdCaches(): List<AdInfo> = caches.toList()

    fun loadAd() {
        val placements = WindMillAd.sharedAds().placements
        val placement = placements?.optJSONObject(request.placementId)
        handler.postDelayed({
            when {
                placements == null -> onLoadError(WindMillError(600000, "SDK not started"))
                placement == null -> onLoadError(WindMillError(600001, "unknown placement ${request.placementId}"))
                else -> {
                    caches += AdInfo(
                        request.placementId, placement.getInt("networkId"), placement.getString("networkName"),
                        placement.getString("networkPlacementId"), placement.getString("adSourceId"), placement.getString("ecpm"),
                        placement.getString("currency"), UUID.randomUUID().toString(), placement.getString("groupId"), request.options(),
                    )
                    onLoadSuccess()
                }
            }
        }, placement?.optLong("loadMillis") ?: 0)
    }

    protected abstract fun onLoadSuccess()

    protected abstract fun onLoadError(error: WindMillError)

    protected fun takeAd() = caches.removeFirstOrNull()

    protected fun notReady() = WindMillError(600002, "no ad ready for ${request.placementId}")

    /** each step in its own main looper message */
    protected fun play(vararg steps: () -> Unit) = steps.forEach { handler.post(it) }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        caches.clear()
    }
}
