/*
 * Static factory for the two CacheStore kinds: a no-op store, or one built from an Android
 * Context.
 */
package app.cache;

import android.content.Context;

public abstract class CacheFactory {
    public static CacheStore createNullCache() {
        return new NullCache();
    }

    public static CacheStore createContextCache(Context context) {
        return new ContextCache(context);
    }
}
