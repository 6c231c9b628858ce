/*
 * Static pass-throughs to Log.d, Log.i and Log.w that forward the tag and message unchanged; there
 * is no error level.
 */
package util;

import android.util.Log;

/**
 * Log helper of the DNS package, on android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
