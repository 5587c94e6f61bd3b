package com.ss.android.application.app.splash;

import com.ss.android.application.article.feed.FeedApi;

import d.b_2;
import d.h_2;

/**
 * Posts the interests JSON on the thread that calls a(subscriber).
 */
class InterestSelectActivity$5 implements b_2<Boolean> {
  final InterestSelectActivity activity;
  final String json;

  InterestSelectActivity$5(InterestSelectActivity interestSelectActivity, String jsonStr) {
    this.activity = interestSelectActivity;
    this.json = jsonStr;
  }

  @Override
  public void a(h_2<? super Boolean> subscriber) {
    // The post and the a(Boolean) call are skipped when c() returns true. The no-argument a() is
    // called either way.
    if (!subscriber.c()) {
      FeedApi.getInstance().postInterests(json);
      subscriber.a(Boolean.valueOf(true));
    }
    subscriber.a();
  }
}
