/*
 * Shows a full-screen, transparent, non-focusable popup over an activity with a skip button for a
 * video splash ad. Building the popup starts a countdown on mainScope. The countdown writes each
 * remaining second into the skip text and clicks the skip view itself when it reaches zero. A
 * manual tap or that auto-click cancels the countdown, calls skip and dismisses the popup. All
 * changes to the single job field go through replaceJob, which holds a lock.
 */
package com.yb.adx.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.isVisible
import com.yb.adx.`R$string`
import com.yb.adx.constant.mainScope
import com.yb.adx.databinding.PopupVideoSplashShadowBinding
import com.misano.lib.flow.timerDown
import com.misano.lib.ktx.widget.inflater
import com.misano.lib.ktx.widget.setOnViewClickListener
import com.misano.lib.ktx.widget.setTopMargin
import adsdk.AdSdkManager
import checks.TokenUtil
import app.util.IntCompare
import uikit.ScreenUtil
import uikit.ViewUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class VideoSplashShadowPopup(
    private val activity: Activity,
    private val skip: () -> Unit
) : PopupWindow(activity) {

    private val binding by lazy { PopupVideoSplashShadowBinding.inflate(activity.inflater()) }
    private var job: Job? = null

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentView = binding.root
        isFocusable = false
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The countdown begins when the popup is built, not when it is shown, so any delay before
        // showIfActive uses up part of the configured seconds.
        replaceJob(mainScope.launch {
            val timerFlow = timerDown(AdSdkManager.instance().videoSplashAdTimerSeconds)
            timerFlow.collect { second ->
                binding.tvSkip.text = activity.getString(`R$string`.adxTip, second)
                // 倒计时结束时自动跳过
                if (IntCompare.lessOrEqual(second, 0)) {
                    // The skip view's own click listener does the work here, so reaching zero and
                    // a user tap follow the same path. performClick calls the listener even if the
                    // view is hidden.
                    binding.tvSkip.performClick()
                }
            }
        })
        binding.tvSkip.run {
            setTopMargin(ScreenUtil.statusBarHeight(activity))
            // Hiding the skip view only removes the tap option; the countdown still skips
            // automatically at zero.
            isVisible = AdSdkManager.instance().isVideoSplashAdSkipVisible
            setOnViewClickListener {
                // The countdown is cancelled first so that no later tick can call skip again after
                // this click.
                replaceJob(null)
                skip()
                dismiss()
            }
        }
    }

    /**
     * Locks on the popup, cancels whatever job is stored, then stores the new one. Passing null
     * only stops the current countdown.
     */
    private fun replaceJob(newJob: Job?) = synchronized(this) {
        job?.cancel()
        job = newJob
    }

    // However the popup goes away, its countdown stops with it.
    override fun dismiss() {
        replaceJob(null)
        super.dismiss()
    }

    /**
     * 满足显示条件时，显示弹窗
     */
    fun showIfActive() {
        // Shows nothing when the activity is finishing or destroyed, or when its decor view has no
        // window token. Showing a popup against an unattached view fails.
        if (activity.isFinishing.not() && activity.isDestroyed.not() && TokenUtil.isNull(
                ViewUtil.decorView(activity).windowToken
            ).not()
        ) {
            showAtLocation(ViewUtil.decorView(activity), Gravity.CENTER, 0, 0)
        }
    }

}
