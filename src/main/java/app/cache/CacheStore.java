/*
 * Key-value store for CacheEntry objects, read with get and written with put.
 */
package app.cache;

import data.CacheEntry;

public interface CacheStore {

    CacheEntry get(String key);

    void put(String key, CacheEntry value);
}
