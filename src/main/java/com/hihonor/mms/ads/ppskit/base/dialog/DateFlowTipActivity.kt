/*
 * Carries the ad to a prompt activity as JSON. start writes the ad, source and scene into the
 * intent and opens the activity in a new task. onCreate reads them back, and when the user taps
 * download it starts the download with the same source and scene.
 */
package com.hihonor.mms.ads.ppskit.base.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ppskit.R
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.api.BaseAd
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.download.AdDownloadHelper
import com.hihonor.mms.ads.ppskit.base.utils.JsonUtils
import com.hihonor.mms.ads.ppskit.base.utils.fromJson

/** Asks before an app download that may use mobile data; "Download" starts it, "Cancel" drops it. */
class DateFlowTipActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_date_flow_tip)
        // The ad is rebuilt from JSON. If the parse gives null, AdDownloadHelper.start only logs
        // and no download begins.
        val ad = intent.getStringExtra(KEY_AD).fromJson(BaseAdInfo::class.java)
        findViewById<android.view.View>(R.id.pps_download)?.setOnClickListener {
            // Passes this activity as the context, and finish runs right after the download is
            // started.
            AdDownloadHelper.of(BaseAdImpl(ad)).start(this, intent.getIntExtra(KEY_SOURCE, 0), intent.getIntExtra(KEY_SCENE, 0))
            finish()
        }
        findViewById<android.view.View>(R.id.pps_cancel)?.setOnClickListener { finish() }
    }

    companion object {
        private const val KEY_AD = "key_ad"
        private const val KEY_SOURCE = "key_source"
        private const val KEY_SCENE = "key_scene"

        /**
         * Uses the process context from PpsHnAds, so that context must be set before this runs.
         */
        @JvmStatic
        fun start(baseAd: BaseAd, source: Int, scene: Int) {
            val context = PpsHnAds.get().context
            context.startActivity(
                Intent(context, DateFlowTipActivity::class.java).putExtra(KEY_AD, JsonUtils.toJson(baseAd.adInfo))
                    .putExtra(KEY_SOURCE, source).putExtra(KEY_SCENE, scene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
