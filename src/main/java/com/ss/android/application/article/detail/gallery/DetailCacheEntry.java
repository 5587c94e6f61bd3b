/*
 * Plain holder that pairs a cached payload with its start and end times.
 */
package com.ss.android.application.article.detail.gallery;

public class DetailCacheEntry {
   public Object payload;
   public long startTime;
   public long endTime;
}
