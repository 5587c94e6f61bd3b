/*
 * Map keyed by Long that keeps at most maxSize entries and drops the least recently accessed entry
 * when a put would exceed that size.
 */
package com.ss.android.application.article.detail.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap<T> extends LinkedHashMap<Long, T> {
    final int maxSize;

    public LruMap(int maxSize, int initialCapacity) {
        // The third argument enables access order, so get() as well as put() makes an entry the
        // most recent one.
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
        // A size of 0 or less is rejected once the superclass constructor has run.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, T> entry) {
        // E.g. with maxSize 3, a fourth insert makes size 4 and evicts the entry used longest ago.
        return size() > this.maxSize;
    }
}
