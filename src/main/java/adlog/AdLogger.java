/*
 * Logs ad SDK errors, with the throwable, to logcat at error level.
 */
package adlog;

import android.util.Log;

/**
 * The ad SDK's error log, written to logcat.
 */
public final class AdLogger {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
