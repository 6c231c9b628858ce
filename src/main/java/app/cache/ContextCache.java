/*
 * Keeps cache entries as JSON text in the private shared preferences file httpdns_cache, under the
 * caller's key, so they survive restarts. get parses the stored text back into a CacheEntry, and
 * put writes the entry's JSON with apply. JSON errors are logged as warnings and never thrown: a
 * bad read gives null, and a bad write leaves the old value in place.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import data.CacheEntry;

import org.json.JSONException;

import util.Logger;

/**
 * Store in the context's shared preferences, so entries outlive the process.
 */
public class ContextCache implements CacheStore {
    private final SharedPreferences preferences;

    public ContextCache(Context context) {
        this.preferences = context.getSharedPreferences("httpdns_cache", Context.MODE_PRIVATE);
    }

    @Override
    public CacheEntry get(String key) {
        // A missing key gives null, which get returns as a cache miss without parsing.
        String json = preferences.getString(key, null);
        try {
            return json == null ? null : CacheEntry.fromJson(key, json);
        } catch (JSONException e) {
            Logger.w("ContextCache", "[get]: " + key + " " + e.getMessage());
            return null;
        }
    }

    @Override
    public void put(String key, CacheEntry value) {
        try {
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // get right after this sees the new entry.
            preferences.edit().putString(key, value.toJson()).apply();
        } catch (JSONException e) {
            Logger.w("ContextCache", "[put]: " + key + " " + e.getMessage());
        }
    }
}
