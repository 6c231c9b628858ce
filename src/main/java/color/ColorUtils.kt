/*
 * Thin wrapper over Color.parseColor, which throws IllegalArgumentException for a string it cannot
 * parse.
 */
package color

import android.graphics.Color

object ColorUtils {
    /** "#AARRGGBB"或"#RRGGBB"转颜色值 */
    fun parseColor(color: String) = Color.parseColor(color)
}
