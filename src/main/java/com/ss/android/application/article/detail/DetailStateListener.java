/*
 * Callbacks for like, bury, share and subscribe clicks on a detail page.
 */
package com.ss.android.application.article.detail;

public interface DetailStateListener {
  void onLikeClicked();

  void onBuryClicked();

  void onShareClicked();

  void onSubscribeClicked();
}
