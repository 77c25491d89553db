/*
 * String cache held in a synchronized map and swept by the pool with the inherited default
 * strategy.
 */
package com.evlalor.framework.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串内存缓存
 */
public class KCMemoryCache extends KCCache {

    private Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    public boolean exist(String key) {
        // True even for a key stored with a null value, while getString returns null in both
        // cases.
        return cache.containsKey(key);
    }

    public String getString(String key) {
        return cache.get(key);
    }

    public void putString(String key, String value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
