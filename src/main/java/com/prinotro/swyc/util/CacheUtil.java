/*
 * Stores and reads simple values in one private SharedPreferences file named cache_prefs, reached
 * through the context from App.getInstance(). Each method looks the file up again instead of
 * holding it, and writes go through an editor with apply(). Reads return a type-specific default
 * when a key is absent, so callers cannot tell a missing key from a stored default value.
 */
package com.prinotro.swyc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinotro.swyc.app.App;

import java.util.Set;

public class CacheUtil {

    /**
     * Removes every key in cache_prefs.
     */
    public static void clearAll() {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following read already sees the change.
        editor.apply();
    }

    public static String getData(String key) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        // Missing keys give the empty string; a key stored as another type makes getString throw
        // ClassCastException.
        return preferences.getString(key, "");
    }

    public static void removeData(String key) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void setData(String key, String value) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 类型安全地读取数据
     * @param key 键
     * @param type 目标类型 Class
     * @return 对应类型的值
     * @param <T> 泛型类型
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(String key, Class<T> type) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        if(type == String.class){
            // Example: after setData("n", 5), requesting Integer.class returns 5, but requesting
            // String.class throws ClassCastException because the stored value is an int.
            return type.cast(preferences.getString(key, ""));
        }else if(type == Integer.class || type == int.class){
            // Class.cast 不支持基本类型的 Class，这里直接转换
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        }else if(type == Long.class || type == long.class){
            return (T) Long.valueOf(preferences.getLong(key, 0L));
        }else if(type == Boolean.class || type == boolean.class){
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        }else if(type == Float.class || type == float.class){
            return (T) Float.valueOf(preferences.getFloat(key, 0f));
        }else if(type == Set.class){
            // Set has no default here, so a missing key yields null.
            return type.cast(preferences.getStringSet(key, null));
        }
        // Any other type, such as Double.class, falls through to null.
        return null;
    }

    public static void setData(String key, int value) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setData(String key, long value) {
        App app = App.getInstance();
        SharedPreferences preferences = app.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
