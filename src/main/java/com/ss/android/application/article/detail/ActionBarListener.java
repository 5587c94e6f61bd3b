/*
 * Declares callbacks for page visibility changes and page start/stop.
 */
package com.ss.android.application.article.detail;

public interface ActionBarListener {
  public void onPageVisibilityChanged(boolean visible);

  public void onPageStart();

  public void onPageStop();
}
