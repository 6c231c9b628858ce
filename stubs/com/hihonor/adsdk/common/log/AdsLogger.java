// Stand-in for Honor's common ad library logger (com.hihonor.adsdk.common.log.AdsLogger):
// both name sets the code calls (i/d/w/e and info/debug/warn/error) write to android.util.Log.
package com.hihonor.adsdk.common.log;

import android.util.Log;

import java.util.Locale;

public final class AdsLogger {
    private static final String PREFIX = "HnAds-";

    private AdsLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        d(tag, String.format(Locale.ROOT, format, args));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
