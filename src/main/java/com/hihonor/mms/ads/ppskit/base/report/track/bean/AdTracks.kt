/*
 * Defines tracked ad events as a fixed event name plus values. report adds the ad's ids and media
 * package and passes everything, with the ad's URLs, to TrackSender. Download tracks share source,
 * mode and scene values; feed tracks carry none or their play data.
 */
package com.hihonor.mms.ads.ppskit.base.report.track.bean

import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.base.report.track.TrackSender

/** A tracked ad event: the event name, the ad's ids and the track's own values go to each of its URLs. */
abstract class AdTrack(private val event: String, private val values: Map<String, String>) {

    fun report(adId: String?, adUnitId: String?, adRequestId: String?, urls: List<String>?, sdkContext: SdkContext?) {
        // With +, the ids on the right replace track values of the same name, and TrackSender
        // drops null ids. Example: DownloadStartTrack(1, 0, 3) sends source=1, mode=0, scene=3 and
        // event=download_start along with the ids.
        TrackSender.send(
            urls, values + mapOf(
                "event" to event, "ad_id" to adId, "adunit_id" to adUnitId, "request_id" to adRequestId,
                "media_package" to sdkContext?.mediaPackageName
            )
        )
    }

    /**
     * Takes the ad id, unit, request and context from the ad info itself.
     */
    fun report(ad: BaseAdInfo, urls: List<String>?) = report(ad.adId, ad.adUnitId, ad.adRequestId, urls, ad.sdkContext)
}

/**
 * Turns the three numbers into text values for the download tracks.
 */
private fun download(source: Int, mode: Int, scene: Int) =
    mapOf("source" to source.toString(), "mode" to mode.toString(), "scene" to scene.toString())

class DownloadStartTrack(source: Int, mode: Int, scene: Int) : AdTrack("download_start", download(source, mode, scene))

class DownloadSuccessTrack(source: Int, mode: Int, scene: Int) : AdTrack("download_success", download(source, mode, scene))

class InstallSuccessTrack(source: Int, mode: Int, scene: Int) : AdTrack("install_success", download(source, mode, scene))

class FeedAutoPlayTrack : AdTrack("feed_auto_play", emptyMap())

class FeedBreakTrack(playTime: String, breakReason: String) :
    AdTrack("feed_break", mapOf("play_time" to playTime, "break_reason" to breakReason))

class FeedReachTrack : AdTrack("feed_reach", emptyMap())
