/*
 * Helpers for reading a key with a fallback and for adding a missing key, both using containsKey.
 * A key mapped to null counts as present: getOrDefault returns null, and putIfAbsent leaves the
 * null in place.
 */
package com.pelrafen.an3.api.util;

import java.util.Map;

public class MapUtils {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }

    public static <K, V> void putIfAbsent(Map<K, V> map, K key, V value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
