/*
 * Provides a debug screen, reached through the router path adx/advert-test, with one button per ad
 * type. The two splash buttons open the adx/splash page and differ only in the value 1 or 2 that
 * they send under KEY_SPLASH_AD_MODE. The other buttons call the matching AdSdkCore show method
 * with this activity as the context and a fixed tag. Only the reward video call supplies real
 * listeners, and those only log. The other calls pass empty lambdas, so nothing on this screen
 * reacts to their results.
 */
package com.yb.adx.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.didi.drouter.annotation.Router
import com.yb.adx.bean.AdxInfo
import com.yb.adx.core.AdSdkCore
import com.yb.adx.databinding.ActivityAdvertTestBinding
import com.yb.adx.util.AdLogger
import com.misano.lib.ktx.widget.setOnViewClickListener
import adsdk.AdLoadListener2
import adsdk.AdPlayListener
import routing.PageRouter

@Router(path = "adx/advert-test")
class AdvertTestActivity : AppCompatActivity() {
    /**
     * Inflated lazily on first access, which happens in onCreate. By that point the activity's
     * layoutInflater is available.
     */
    private val binding: ActivityAdvertTestBinding by lazy {
        ActivityAdvertTestBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any button is clicked, so that binding.flAdContainer, which the native
        // ad uses, is already part of the view hierarchy.
        setContentView(binding.root)

        binding.btnSplashAd.setOnViewClickListener {
            PageRouter.build("adx/splash")
                .putExtra("KEY_SPLASH_AD_MODE", 1)
                .start()
        }
        binding.btnVideoSplashAd.setOnViewClickListener {
            PageRouter.build("adx/splash")
                .putExtra("KEY_SPLASH_AD_MODE", 2)
                .start()
        }
        binding.btnRewardVideoAd.setOnViewClickListener {
            AdSdkCore.showRewardVideoAd(
                context = this@AdvertTestActivity,
                tag = "激励视频广告调试",
                listenerAdLoad = object : AdLoadListener2 {
                    // These callbacks only log, and only when AdLogger is enabled. With
                    // logging off, they have no effect.
                    override fun onAdLoadFailed(errorCode: String, errorMsg: String) {
                        if (AdLogger.isEnabled()) {
                            Log.d("AdSdk", "AdvertTest>>>激励视频>>>onAdLoadFailed()>>>errorCode=${errorCode}, errorMsg=${errorMsg}")
                        }
                    }

                    // The ecpm value is received but never logged or used.
                    override fun onAdLoadSuccess(ecpm: Number) {
                        if (AdLogger.isEnabled()) {
                            Log.d("AdSdk", "AdvertTest>>>激励视频>>>onAdLoadSuccess()")
                        }
                    }
                },
                listenerAdPlay = object : AdPlayListener {
                    override fun onAdShown(adxInfo: AdxInfo) {
                        if (AdLogger.isEnabled()) {
                            Log.d("AdSdk", "AdvertTest>>>激励视频>>>onAdShown()")
                        }
                    }

                    override fun onAdError(code: String, msg: String) {
                        if (AdLogger.isEnabled()) {
                            Log.d("AdSdk", "AdvertTest>>>激励视频>>>onAdError()>>>code=${code}, msg=${msg}")
                        }
                    }

                    // isRewarded only appears in the log, and no reward is granted anywhere on
                    // this screen.
                    override fun onAdClosed(isRewarded: Boolean) {
                        if (AdLogger.isEnabled()) {
                            Log.d("AdSdk", "AdvertTest>>>激励视频>>>onAdClosed()>>>isRewarded=${isRewarded}")
                        }
                    }
                },
            )
        }
        binding.btnSuperRedAd.setOnViewClickListener {
            AdSdkCore.showSuperRedAd(
                context = this@AdvertTestActivity,
                tag = "超级红包广告调试",
                listenerAdExposed = { }
            )
        }
        binding.btnInterstitialAd.setOnViewClickListener {
            AdSdkCore.showInterstitialAd(
                context = this@AdvertTestActivity,
                tag = "插屏广告调试",
                listenerResult = { },
            )
        }
        binding.btnNativeAd.setOnViewClickListener {
            // This activity is passed both as context and as owner. The ad is placed into
            // flAdContainer instead of being shown as a separate page like the other ad types.
            AdSdkCore.showNativeAd(
                context = this@AdvertTestActivity,
                owner = this@AdvertTestActivity,
                viewContainer = binding.flAdContainer,
                tag = "信息流广告调试",
                listenerResult = { },
            )
        }
    }
}
