/*
 * Builder for one Glide image request. into and listener must be set before load, which attaches a
 * RequestImageListener holding this builder and the load type. That listener reports back through
 * handleImageLoadSuccess or handleImageLoadFailure, which log and then forward to the Listener if
 * one is set.
 */
package com.hihonor.mms.ads.ppskit.base.net.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.hihonor.adsdk.common.log.AdsLogger

/**
 * Loads one ad image with Glide (into a view, or into the cache when there is none) and hands the
 * result, as RequestImageListener reports it, to the listener.
 */
class GlideLoadBuild(private val context: Context, private val url: String?) {
    interface Listener {
        fun onImageLoaded(fromCache: Boolean)
        fun onImageFailed(msg: String)
    }

    private var view: ImageView? = null
    private var listener: Listener? = null

    /**
     * Must be called before load; a view set afterwards is not used.
     */
    fun into(view: ImageView) = apply { this.view = view }

    fun listener(listener: Listener) = apply { this.listener = listener }

    /** loadType 0 shows the image, 1 preloads it. */
    @Suppress("UNCHECKED_CAST")
    fun load(loadType: Int) {
        // The load type is only carried through to the log lines.
        val requestListener = RequestImageListener(this).apply { setLoadType(loadType) }
        val request = Glide.with(context).load(url).listener(requestListener as RequestListener<Drawable>)
        // Without a target view, the image is only fetched into Glide's cache.
        view?.let { request.into(it) } ?: request.preload()
    }

    fun handleImageLoadFailure(msg: String?, loader: Int, loadType: Int) {
        AdsLogger.w(TAG, "image failed ($loader/$loadType) $url: $msg")
        // A null message reaches the listener as an empty string. Without a listener, the failure
        // is only logged.
        listener?.onImageFailed(msg ?: "")
    }

    fun handleImageLoadSuccess(fromCache: Boolean, loader: Int, loadType: Int) {
        AdsLogger.i(TAG, "image ready ($loader/$loadType) $url, from cache: $fromCache")
        listener?.onImageLoaded(fromCache)
    }

    companion object {
        private const val TAG = "GlideLoadBuild"
    }
}
