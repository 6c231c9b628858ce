/*
 * Holds the ad a client view shows and its fold assets. setViewParams stores the view's
 * measurements with ExposureReporter, under the ad info, for the ad's next report.
 */
package com.hihonor.mms.ads.ppskit.base.widget.base

import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.exposure.ExposureReporter

/**
 * The service's record of a client's ad view: the view's size, position, visible share and price
 * go with the ad's next exposure report.
 */
class BaseAdView {
    private var ad: BaseAd? = null
    private var foldAssets: String? = null

    fun setAd(ad: BaseAd) {
        this.ad = ad
    }

    fun setFoldAssets(foldAssets: String?) {
        this.foldAssets = foldAssets
    }

    fun setViewParams(width: Int, height: Int, winPrice: String?, showPercent: Int, screenX: Int, screenY: Int) {
        // Without an earlier setAd, nothing is stored. Fold assets must also be set beforehand,
        // since their value is read here.
        val info = ad?.adInfo ?: return
        // Replaces any values stored earlier for the same ad info.
        ExposureReporter.getInstance().putViewParams(
            info, mapOf(
                "width" to width.toString(), "height" to height.toString(), "win_price" to winPrice,
                "show_percent" to showPercent.toString(), "screen_x" to screenX.toString(),
                "screen_y" to screenY.toString(), "fold_assets" to foldAssets
            )
        )
    }
}
