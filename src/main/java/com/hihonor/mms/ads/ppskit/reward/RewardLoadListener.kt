/*
 * Turns the image loader's two outcomes into onResult calls to the client. The cache flag of a
 * success is not passed on, and with a null callback both outcomes are dropped.
 */
package com.hihonor.mms.ads.ppskit.reward

import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.net.glide.GlideLoadBuild

/** Tells the client whether the reward ad's material loaded: "load" or "load_failed" with the reason. */
class RewardLoadListener(private val callback: RemoteCallResultCallback?, val ad: BaseAdInfo?) : GlideLoadBuild.Listener {

    override fun onImageLoaded(fromCache: Boolean) {
        callback?.onResult("load", ad?.adId, null)
    }

    override fun onImageFailed(msg: String) {
        callback?.onResult("load_failed", msg, null)
    }
}
