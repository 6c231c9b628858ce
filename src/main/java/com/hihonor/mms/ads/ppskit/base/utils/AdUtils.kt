/*
 * Helpers that read values from ad responses and action types.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp

/**
 * getSdkContext returns null for a null response, a response with no ads, or ads that all lack a
 * context. isInteractionScene gives false for 1 and true for 2.
 */
object AdUtils {
    /** Action types 0 and 1 are a tap on the ad or its button; 2 and above are gestures (shake, slide, twist). */
    @JvmStatic
    fun isInteractionScene(actionType: Int): Boolean = actionType >= 2

    /** The context of the first ad in the response that carries one. */
    @JvmStatic
    fun getSdkContext(resp: BaseAdInfoResp?): SdkContext? =
        resp?.ads?.firstOrNull { it.sdkContext != null }?.sdkContext
}
