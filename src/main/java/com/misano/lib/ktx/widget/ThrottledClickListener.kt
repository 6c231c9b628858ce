package com.misano.lib.ktx.widget

import android.view.View

/**
 * 限流的点击监听器，用于解决连续点击场景下重复点击的问题。用作 [View].[setOnClickListener] 的参数
 */
interface ThrottledClickListener : View.OnClickListener {
    /**
     * 监听的动作在 [listener] 执行前执行
     */
    val beforeAction: (View) -> Unit
    /**
     * 监听的动作在 [listener] 执行后执行
     */
    val afterAction: (View) -> Unit

    /**
     * 间隔时间，毫秒
     */
    val intervalMillis: Long

    /**
     * 上次点击的时间，毫秒
     */
    var lastClickTime: Long

    /**
     * 点击事件监听器
     */
    val listener: (View) -> Unit

    /**
     * 重载 View.OnClickListener onClick 方法
     */
    override fun onClick(v: View) {
        // beforeAction and afterAction run on every click, including throttled ones.
        beforeAction(v)
        val currentTime = System.currentTimeMillis()
        // With interval 1000 and last accepted click at 5000, a click at 5999 is dropped and one
        // at 6000 runs.
        if (currentTime - lastClickTime >= intervalMillis) {
            lastClickTime = currentTime
            listener(v)
        }
        afterAction(v)
    }
}
