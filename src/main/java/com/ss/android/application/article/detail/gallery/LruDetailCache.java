/*
 * Long-keyed cache capped at maxSize entries.
 */
package com.ss.android.application.article.detail.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

// access-ordered map that evicts the least recently used entry beyond maxSize
class LruDetailCache<T> extends LinkedHashMap<Long, T> {
    final int maxSize;

    public LruDetailCache(int maxSize, int initialCapacity) {
        // Load factor 0.75 with access order true, so reading an entry counts as use.
        super(initialCapacity, 0.75F, true);
        this.maxSize = maxSize;
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
        // Runs after each put. With maxSize 2, a third key makes the size 3 and one entry is
        // dropped.
        return this.size() > this.maxSize;
    }
}
