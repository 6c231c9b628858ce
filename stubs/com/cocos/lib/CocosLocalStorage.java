// Stand-in for the Cocos engine's local storage (com.cocos.lib), the store behind the game's
// localStorage; here a plain SharedPreferences file.
package com.cocos.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class CocosLocalStorage {
    private static SharedPreferences store;

    static void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences("cocos_local_storage", Context.MODE_PRIVATE);
    }

    public static String getItem(String key) {
        return store == null ? null : store.getString(key, null);
    }
}
