/*
 * Lets the helpers read download and package values without reaching into the ad info themselves;
 * BaseAdImpl is the implementation the shown code builds.
 */
package com.hihonor.mms.ads.ppskit.base.api

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo

/** An ad as the click, download and exposure helpers see it. */
interface BaseAd {
    val adInfo: BaseAdInfo?

    /** Download mode for gesture (interaction) clicks: 0 none, 1 auto, 3 ask first, 4 consumed. */
    val interactionDownloadMode: Int

    /** Download mode for taps on the picture or button, same values as interactionDownloadMode. */
    val graphicDownLoadModel: Int

    /** 2 marks an app that is downloaded directly, never through the app market. */
    val pkgType: Int

    /**
     * A null or empty value means no app can be checked, and AdDownloadHelper then reports the app
     * as not installed.
     */
    val appPackage: String?
}
