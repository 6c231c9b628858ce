/*
 * Writes string values into the private shared preferences file turbo_sdk, using apply so the disk
 * write runs in the background.
 */
package app.poll;

import android.content.Context;

/**
 * The monitor SDK's stored values, in one shared preferences file.
 */
final class Prefs {

    static final String NAME = "turbo_sdk";

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
