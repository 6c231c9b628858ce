/*
 * Gson target for the init reply. Fields stay null when the server leaves them out, so media and
 * hardIp are both optional.
 */
package com.hihonor.mms.ads.ppskit.base.net.resp

/**
 * The ad server's answer to init: the media's settings, among them the hard IP of the ad
 * server that HTTP DNS falls back to. Sent on to the client as JSON.
 */
class InitResp {
    var media: Media? = null

    class Media {
        var hardIp: String? = null
    }
}
