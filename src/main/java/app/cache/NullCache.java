/*
 * CacheStore that keeps nothing: put discards the entry and get always returns null.
 */
package app.cache;

import data.CacheEntry;

public class NullCache implements CacheStore {

    @Override
    public CacheEntry get(String key) {
        return null;
    }

    @Override
    public void put(String key, CacheEntry value) {
    }
}
