/*
 * Pairs a current count with a total for download progress.
 */
package com.ss.android.framework.upgrade;

public class DownloadProgress {
  public int current;
  public int total;
};
