/*
 * Writes the monitor SDK's info and error messages to logcat under the given tag, with no
 * throwable.
 */
package app.log;

import android.util.Log;

/**
 * The monitor SDK's log, written to logcat.
 */
public final class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
