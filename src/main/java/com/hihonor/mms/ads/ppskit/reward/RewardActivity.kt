/*
 * Subclass of the interstitial page; start() opens it through the shared open().
 */
package com.hihonor.mms.ads.ppskit.reward

import com.hihonor.mms.ads.ppskit.base.callback.AdInfoCallback
import com.hihonor.mms.ads.ppskit.interstitial.InterstitialActivity

/** The reward ad page: like the interstitial page, and closing it after it was shown earns the reward. */
class RewardActivity : InterstitialActivity() {

    /**
     * Reward is sent before super finishes the page, so it comes before close; leaving any other
     * way sends no reward.
     */
    override fun onCloseClicked() {
        adCallback?.onEvent("reward")
        super.onCloseClicked()
    }

    companion object {
        @JvmStatic
        fun start(callback: AdInfoCallback) = open(RewardActivity::class.java, callback)
    }
}
