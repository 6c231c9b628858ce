// Stand-in for Honor's common ad library map (com.hihonor.adsdk.common.safe.SafeMap): the same
// null-tolerant thread-safe map as SafeHashMap, under the name the Java callers use.
package com.hihonor.adsdk.common.safe;

public class SafeMap<K, V> extends SafeHashMap<K, V> {
}
