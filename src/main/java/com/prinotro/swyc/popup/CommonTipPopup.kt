/*
 * Shows a transparent-background tip window with a title and message, centred over an activity's
 * root view. The popup ignores touches and focus, so the screen beneath stays usable. It is also
 * its own Runnable. show() can post it to the shared handler from HandlerUtils, and run() then
 * dismisses it. The dismiss listener removes that same Runnable, so a pending auto-close never
 * fires after a manual dismiss.
 */
package com.prinotro.swyc.popup

import ktx.rootView
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import com.prinotro.swyc.R
import com.prinotro.swyc.databinding.PopupCommonTipBinding
import com.misano.library.utils.HandlerUtils

/**
 * 常规提示框
 */
class CommonTipPopup(
    context: Context,
    /**提示内容*/
    content: String,
    /**提示标题，默认取 R.string.common_tip*/
    title: String = context.getString(R.string.common_tip)
) : PopupWindow(context), Runnable {
    /**
     * The binding is inflated without a parent, so its root gets no layout params from a
     * container. Lines below assign them.
     */
    private val binding = PopupCommonTipBinding.inflate(LayoutInflater.from(context))

    init {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        val rootView = binding.root
        rootView.layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        contentView = rootView

        // With both flags false, touches pass through to the window underneath and the popup never
        // takes input focus.
        isFocusable = false
        isTouchable = false

        // 透明背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.tvTipTitle.text = title
        binding.tvTipContent.text = content

        // 关闭时移除延时自动关闭的回调
        setOnDismissListener {
            // Inside this lambda `this` is the popup, the same object show() posts, so the pending
            // auto-close is cancelled.
            HandlerUtils.getHandler().removeCallbacks(this)
        }
    }

    override fun run() {
        dismiss()
    }

    /**
     * x and y shift the popup from the centre. A delayMillis of 0 or less leaves it open until
     * dismissed elsewhere. A finishing or destroyed activity gets nothing shown.
     */
    fun show(activity: Activity, x: Int = 0, y: Int = 0, delayMillis: Long = 0) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        showAtLocation(
            activity.rootView,
            Gravity.CENTER,
            x, y
        )
        Log.d("mine", "小黑框提示")
        // For example, delayMillis = 2000 posts this popup so run() dismisses it two seconds
        // later.
        if (delayMillis > 0) {
            // 延时自动关闭
            HandlerUtils.getHandler().postDelayed(this, delayMillis)
        }
    }
}
