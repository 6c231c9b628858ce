/*
 * Each property is a getter, so every call reads the current value of the wrapped ad rather than a
 * copy.
 */
package com.hihonor.mms.ads.ppskit.base.api

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo

/** Reads the BaseAd values from the ad info the client sent; a null ad gives 0 and null. */
class BaseAdImpl(override val adInfo: BaseAdInfo?) : BaseAd {
    /**
     * A null ad gives mode 0, the none value.
     */
    override val interactionDownloadMode: Int get() = adInfo?.interactionDownloadMode ?: 0
    override val graphicDownLoadModel: Int get() = adInfo?.graphicDownLoadModel ?: 0
    override val pkgType: Int get() = adInfo?.pkgType ?: 0
    override val appPackage: String? get() = adInfo?.appPackage
}
