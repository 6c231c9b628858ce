/*
 * Merges the two restricted launch-mode checks into one static call usable from Java.
 */
package launch

import android.content.Context
import launchmode.AdLaunchMode

object LaunchModeChecker {
    /** true when the app runs in a restricted launch mode (LAUNCH_MODE 1 or 2) */
    @JvmStatic
    fun check(context: Context) = AdLaunchMode.isModeOne(context) || AdLaunchMode.isModeTwo(context)
}
