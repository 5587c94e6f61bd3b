/*
 * Callbacks for a detail page's show, refresh, scroll and more-click events.
 */
package com.ss.android.application.article.detail;

public interface DetailPageCallback {
  void onShow();

  void onRefreshRequested();

  void onScrollStart();

  void onScrollEnd();

  void onMoreClick();
}
