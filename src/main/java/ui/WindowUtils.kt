/*
 * Lets an activity's content draw behind a transparent status bar by turning off system-window
 * fitting on its window.
 */
package ui

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

object WindowUtils {
    /** 内容延伸到透明的状态栏下（全屏页面） */
    fun setup(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
