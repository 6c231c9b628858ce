/*
 * Holds only a nullable request-control strategy, which stays null when the server sends none.
 */
package com.hihonor.mms.ads.ppskit.base.bean

/**
 * The ad server's configuration for one media package.
 */
class ConfigResp {
    var reqCtrlStrategy: ReqCtrlStrategy? = null

    /** How the media's ad requests are limited. */
    class ReqCtrlStrategy
}
