// Stand-in for Honor's common ad library map (com.hihonor.adsdk.common.safe.SafeHashMap): a
// thread-safe map that answers a null key with "absent" instead of throwing.
package com.hihonor.adsdk.common.safe;

import java.util.concurrent.ConcurrentHashMap;

public class SafeHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Override
    public V get(Object key) {
        return key == null ? null : super.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && super.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        if (key == null) {
            return null;
        }
        return value == null ? super.remove(key) : super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return key == null ? null : super.remove(key);
    }
}
