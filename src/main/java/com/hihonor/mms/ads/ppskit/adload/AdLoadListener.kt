/*
 * AdLoad calls exactly one of these per loadAd: on the caller's thread for a missing slot or
 * address, otherwise on the network thread.
 */
package com.hihonor.mms.ads.ppskit.adload

import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp

/** The result of one AdLoad: the server's ads, or a failure code and message. */
interface AdLoadListener {
    fun onAdLoaded(code: Int, errorMsg: String, baseAdInfoResp: BaseAdInfoResp)

    fun onFailed(code: String, errorMsg: String)
}
