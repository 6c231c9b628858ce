/*
 * All fields are mutable so a JSON parser can fill them and AdLoad can cut the ad list.
 */
package com.hihonor.mms.ads.ppskit.base.bean

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo

/** The ad server's answer to a load request; sent to the client as JSON. */
class BaseAdInfoResp {
    var code: Int = 0
    var message: String? = null
    var requestId: String? = null
    var ads: MutableList<BaseAdInfo>? = null
}
