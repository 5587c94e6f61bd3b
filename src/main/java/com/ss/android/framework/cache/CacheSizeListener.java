package com.ss.android.framework.cache;

/**
 * Told on the main thread when ImageDownloader has measured the image cache.
 */
public interface CacheSizeListener {
  void onCacheSizeUpdated(int type, long size);
}
