/*
 * A Long-keyed LinkedHashMap in access order that drops the least recently accessed entry once its
 * size passes maxSize, which must be positive. For example, with maxSize 2, adding a third key
 * removes the oldest-touched one.
 */
package com.ss.android.application.article.detail.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap2<T>
  extends LinkedHashMap<Long, T>
{
  final int maxSize;
  
  public LruMap2(int paramMaxSize, int paramInitialCapacity)
  {
    super(paramInitialCapacity, 0.75F, true);
    this.maxSize = paramMaxSize;
    if (paramMaxSize <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
  }
  
  @Override
  protected boolean removeEldestEntry(Map.Entry<Long, T> paramEntry)
  {
    return size() > this.maxSize;
  }
}
