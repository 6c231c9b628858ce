/*
 * Maps an integer event type to one tracking bean and reports the ad's matching tracking URL list
 * through it. Download and install events pass the ad's id, unit id and request id plus the SDK
 * context to their bean, while feed events hand the whole BaseAdInfo to theirs. Types not listed
 * are ignored without any report.
 */
package com.hihonor.mms.ads.ppskit.client

import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.report.track.bean.DownloadStartTrack
import com.hihonor.mms.ads.ppskit.base.report.track.bean.DownloadSuccessTrack
import com.hihonor.mms.ads.ppskit.base.report.track.bean.FeedAutoPlayTrack
import com.hihonor.mms.ads.ppskit.base.report.track.bean.FeedBreakTrack
import com.hihonor.mms.ads.ppskit.base.report.track.bean.FeedReachTrack
import com.hihonor.mms.ads.ppskit.base.report.track.bean.InstallSuccessTrack

object AdTrackReporter {

    /**
     * Only types 3, 4, 6, 29, 30 and 42 produce a report. For example, type 29 builds a
     * FeedAutoPlayTrack and sends adInfo.trackUrl.feedAutoPlay, while type 5 matches no branch of
     * the when and does nothing.
     */
    fun reportTrack(
        type: Int, adInfo: BaseAdInfo,
        extraData: Map<String?, String?>?, sdkContext: SdkContext
    ) {
        val poScene = extraData?.get("scene")
        when (type) {
            3 ->                                 //下载开始
                DownloadStartTrack(0, 0, 0).
                report(
                    adInfo.adId, adInfo.adUnitId, adInfo.adRequestId,
                    adInfo.trackUrl.downloadStarts,
                    sdkContext
                )

            4 ->                                 //下载完成
                DownloadSuccessTrack(0, 0, 0).
                report(
                    adInfo.adId, adInfo.adUnitId, adInfo.adRequestId,
                    adInfo.trackUrl?.downloadSuccess,
                    sdkContext
                )

            6 ->                                 //安装完成
                InstallSuccessTrack(0, 0, 0).report(
                    adInfo.adId, adInfo.adUnitId, adInfo.adRequestId,
                    adInfo.trackUrl.installSuccess,
                    sdkContext
                )

            29 ->
                FeedAutoPlayTrack().report(adInfo, adInfo.trackUrl.feedAutoPlay)

            // FeedBreakTrack is built with the string arguments "0" and "0", unlike the numeric
            // zeros given to the download and install beans.
            30 ->
                FeedBreakTrack("0", "0").report(adInfo, adInfo.trackUrl.feedBreak)

            42 ->
                FeedReachTrack().report(adInfo, adInfo.trackUrl?.feedReach)
        }
    }
}
