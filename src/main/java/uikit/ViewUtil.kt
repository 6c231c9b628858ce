/*
 * Gives the root decor view of an activity's window.
 */
package uikit

import android.app.Activity
import android.view.View

object ViewUtil {
    fun decorView(activity: Activity): View = activity.window.decorView
}
