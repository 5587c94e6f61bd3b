package com.ss.android.framework.download;

/**
 * Download progress in percent, with the tag the download was started with.
 */
public interface ProgressListener<T> {
  void onProgress(int progress, T key);
}
