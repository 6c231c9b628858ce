/*
 * open() starts a page class from the shared context, with the int from hold() as an extra, and
 * onCreate gives that int to take() to get the callback back. Subclasses change only what the
 * close button does, through onCloseClicked.
 */
package com.hihonor.mms.ads.ppskit.interstitial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.hihonor.mms.ads.ppskit.R
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.callback.AdInfoCallback
import com.hihonor.mms.ads.ppskit.base.click.ClickProcessor
import com.hihonor.mms.ads.ppskit.base.net.glide.GlideLoadBuild

/**
 * Shows an ad's picture full screen: "show" when it opens, "click" (and click processing) on the
 * picture, "close" when it goes. A page opened without its callback closes at once.
 */
open class InterstitialActivity : Activity() {
    protected var adCallback: AdInfoCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0. When take() gives null, finish() ends the page before any
        // layout or event, and onDestroy sends no close because adCallback stays null.
        val callback = AdInfoCallback.take(intent.getIntExtra(AdInfoCallback.KEY, 0)) ?: return finish()
        adCallback = callback
        setContentView(R.layout.pps_ad_page)
        val image = requireNotNull(findViewById<ImageView>(R.id.pps_ad_image))
        GlideLoadBuild(this, callback.ad?.imageUrl).into(image).load(0)
        image.setOnClickListener {
            ClickProcessor.getInstance().forAd(BaseAdImpl(callback.ad)).click()
            callback.onEvent("click")
        }
        findViewById<android.view.View>(R.id.pps_ad_close)?.setOnClickListener { onCloseClicked() }
        callback.onEvent("show")
    }

    protected open fun onCloseClicked() = finish()

    override fun onDestroy() {
        // Sent here rather than from the close button, so leaving with the back key also reports
        // close.
        adCallback?.onEvent("close")
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(callback: AdInfoCallback) = open(InterstitialActivity::class.java, callback)

        internal fun open(page: Class<out Activity>, callback: AdInfoCallback) {
            val context: Context = PpsHnAds.get().context
            // NEW_TASK lets the start work from a non-activity context, such as the application
            // one.
            context.startActivity(
                Intent(context, page).putExtra(AdInfoCallback.KEY, callback.hold()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
