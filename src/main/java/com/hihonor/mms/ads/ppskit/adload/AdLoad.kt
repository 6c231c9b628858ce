/*
 * Sends one ad load request and turns the answer into listener calls. A caller fills the Builder,
 * builds, and calls loadAd, which reads the builder's values only at that moment and posts them as
 * JSON to the server address from PpsHnAds. The answer is handled on the HTTP client's thread.
 * There each ad gets the slot's context, extra ads may go to AdCacheManager, and the list may be
 * cut to one ad before onAdLoaded.
 */
package com.hihonor.mms.ads.ppskit.adload

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.bean.AdSlot
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp
import com.hihonor.mms.ads.ppskit.base.cache.AdCacheManager
import com.hihonor.mms.ads.ppskit.base.net.NetClientManager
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
 * One ad request for a slot: posts the slot, ad type, client request id and extra params to the ad
 * server and answers the listener on the network thread. Failure codes: 30002 no slot, 30003 the
 * request failed, otherwise the server's own code (also when it sends no ads).
 */
class AdLoad private constructor(private val builder: Builder) {

    fun loadAd() {
        val listener = builder.listener
        // A missing slot ends here, before any network use. With no listener the failure is
        // dropped, because the elvis then returns Unit.
        val slot = builder.adSlot ?: return listener?.onFailed("30002", "adSlot is null") ?: Unit
        val body = JsonUtils.toJson(
            mapOf(
                "slot" to slot, "adType" to builder.adType, "requestId" to builder.clientRequestId,
                "supportPreCache" to builder.supportPreCache, "extraParam" to builder.requestParam
            )
        )
        // PpsHnAds falls back to the resource setting only once its context is set. Before
        // setContext this can therefore be null, and the load fails with 30003.
        val baseUrl = PpsHnAds.get().serverUrl ?: return listener?.onFailed("30003", "no ad server address") ?: Unit
        // The base URL is joined as is, so it must end with a slash for the path ad/load to land
        // under it.
        val request = Request.Builder().url(baseUrl + "ad/load")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // The client is chosen by the slot's SDK type, or 0 when the slot has no context. enqueue
        // runs the call off the caller's thread.
        NetClientManager.getInstance(slot.sdkContext?.sdkType ?: 0).getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onFailed("30003", "ad request failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A non-2xx status gives a null body, and a null body or
                // a parse that yields null both end in 30003 with the HTTP code.
                val resp = response.use { if (it.isSuccessful) it.body?.string() else null }
                    .fromJson(BaseAdInfoResp::class.java)
                    ?: return listener?.onFailed("30003", "ad request failed: http ${response.code}") ?: Unit
                val ads = resp.ads
                // A server code of 0 with an empty ad list still fails: the listener gets "0" as
                // the code and the server's message, or "no ad" when there is none.
                if (resp.code != 0 || ads.isNullOrEmpty()) {
                    return listener?.onFailed(resp.code.toString(), resp.message ?: "no ad") ?: Unit
                }
                ads.forEach { it.sdkContext = slot.sdkContext }
                // Example: three ads with pre-cache on put ads 2 and 3 under the slot id,
                // replacing any earlier list. toList copies them, so later changes to the answer's
                // list do not reach the cache. The client still gets all three ads unless only one
                // was asked for.
                if (builder.supportPreCache && ads.size > 1) {
                    AdCacheManager.getInstance().put(slot.slotId, ads.subList(1, ads.size).toList())
                }
                // Runs after caching, so the cached tail and the single ad handed over never
                // overlap. The log line below still counts the ads before the cut, because ads
                // keeps the full list.
                if (builder.ifOnlyOneAdInfo) resp.ads = ads.subList(0, 1).toMutableList()
                AdsLogger.i(TAG, "loaded ${ads.size} ads for ${slot.slotId}")
                listener?.onAdLoaded(resp.code, resp.message ?: "", resp)
            }
        })
    }

    /**
     * Every setter returns the same builder, and AdLoad keeps a reference to it. Setters called
     * after build therefore still change what the next loadAd sends.
     */
    class Builder {
        internal var adSlot: AdSlot? = null
        internal var adType = 0
        internal var clientRequestId: String? = null
        internal var supportPreCache = false
        internal var ifOnlyOneAdInfo = false
        internal var listener: AdLoadListener? = null
        internal var requestParam: Map<String, String>? = null

        fun setAdSlot(slot: AdSlot?) = apply { adSlot = slot }
        fun setAdType(type: Int) = apply { adType = type }
        fun setClientRequestId(id: String?) = apply { clientRequestId = id }
        fun setSupportPreCache(support: Boolean) = apply { supportPreCache = support }
        fun setIfOnlyOneAdInfo(onlyOne: Boolean) = apply { ifOnlyOneAdInfo = onlyOne }
        fun setAdLoadListener(listener: AdLoadListener) = apply { this.listener = listener }
        fun setAdRequestParam(param: Map<String, String>?) = apply { requestParam = param }
        fun build() = AdLoad(this)
    }

    companion object {
        private const val TAG = "AdLoad"
    }
}
