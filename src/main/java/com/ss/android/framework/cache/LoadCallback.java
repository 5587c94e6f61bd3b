package com.ss.android.framework.cache;

/**
 * Receives null when the URL has no cache key or loading fails.
 */
public interface LoadCallback {
  /**
   * The Object result can be Bitmap or GifDrawable
   *
   * @param image Bitmap or GifDrawable
   */
  void onImageLoaded(String url, Object image);
}
