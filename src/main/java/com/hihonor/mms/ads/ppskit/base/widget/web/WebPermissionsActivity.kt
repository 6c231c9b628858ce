/*
 * Activity that shows the app details page in a WebView. start builds its intent from the ad's
 * permission URL and the click scene, and onCreate loads that URL. The scene is only logged.
 */
package com.hihonor.mms.ads.ppskit.base.widget.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.R
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.BaseAd

/** Shows the page with the promoted app's details (developer, version, permissions, privacy). */
class WebPermissionsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_web_permissions)
        val url = intent.getStringExtra(KEY_URL)
        AdsLogger.i(TAG, "open $url, scene ${intent.getIntExtra(KEY_SCENE, 0)}")
        // With no URL, or no WebView in the layout, the page stays empty.
        url?.let { findViewById<WebView>(R.id.pps_web)?.loadUrl(it) }
    }

    companion object {
        private const val TAG = "WebPermissionsActivity"
        private const val KEY_URL = "key_url"
        private const val KEY_SCENE = "key_scene"

        @JvmStatic
        fun start(baseAd: BaseAd, clickScene: Int) {
            val context = PpsHnAds.get().context
            // NEW_TASK is needed because the service context is not an activity. A missing
            // permission URL still starts the activity, which then loads nothing.
            context.startActivity(
                Intent(context, WebPermissionsActivity::class.java).putExtra(KEY_URL, baseAd.adInfo?.permissionUrl)
                    .putExtra(KEY_SCENE, clickScene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
