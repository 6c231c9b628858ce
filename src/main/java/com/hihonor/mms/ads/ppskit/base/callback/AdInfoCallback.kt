/*
 * Hands a client callback to a page through an int key. The opener calls hold and puts the
 * returned key into the intent; the page then calls take with that key to get the object back.
 * Events go back as the result code together with the ad id.
 */
package com.hihonor.mms.ads.ppskit.base.callback

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The ad a page shows and the client's callback for its events: "show", "click", "close" and
 * "reward" go back as the result code. Pages find it by the key put into their intent.
 */
class AdInfoCallback(private val callback: RemoteCallResultCallback?, val ad: BaseAdInfo?) {

    fun onEvent(event: String) {
        AdsLogger.i(TAG, "onEvent $event ${ad?.adId}")
        // With a null callback the event is only logged and then dropped.
        callback?.onResult(event, ad?.adId, null)
    }

    /** Keeps this callback for the page about to open and returns its key. */
    fun hold(): Int = nextKey.incrementAndGet().also { held[it] = this }

    companion object {
        private const val TAG = "AdInfoCallback"
        const val KEY = "key_ad_callback"
        /**
         * Keys start at 1 and rise by one per hold, shared across all callbacks.
         */
        private val nextKey = AtomicInteger()
        /**
         * An entry stays until it is taken, so a page that never opens leaves its entry here.
         */
        private val held = ConcurrentHashMap<Int, AdInfoCallback>()

        /** The callback held under the key, handed over once. */
        @JvmStatic
        fun take(key: Int): AdInfoCallback? = held.remove(key)
    }
}
