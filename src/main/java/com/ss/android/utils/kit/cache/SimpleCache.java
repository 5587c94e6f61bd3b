package com.ss.android.utils.kit.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A map whose values are held weakly: an entry goes once nothing else holds its value. */
public class SimpleCache<K, V> {
    private final Map<K, WeakReference<V>> map = new HashMap<>();

    public synchronized V get(K key) {
        WeakReference<V> ref = map.get(key);
        V value = ref == null ? null : ref.get();
        if (ref != null && value == null) {
            map.remove(key);
        }
        return value;
    }

    public synchronized void put(K key, V value) {
        for (Iterator<WeakReference<V>> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
        map.put(key, new WeakReference<>(value));
    }
}
