/*
 * A single retry callback; implementers decide what gets reloaded.
 */
package com.ss.android.application.article.detail;

public interface RetryListener {
  public void onRetry();
}
