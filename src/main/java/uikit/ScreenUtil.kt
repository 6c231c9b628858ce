/*
 * Looks up the platform's status bar height dimension by resource name and converts it to whole
 * pixels.
 */
package uikit

import android.content.Context

object ScreenUtil {
    /** 状态栏高度（px），取不到为0 */
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
