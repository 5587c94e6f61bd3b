package com.ss.android.application.app.splash;

import com.ss.android.application.article.feed.FeedApi;

import rx.Observable;
import rx.Subscriber;

/**
 * Posts the interests JSON on the thread that calls call(subscriber).
 */
class InterestSelectActivity$5 implements Observable.OnSubscribe<Boolean> {
  final InterestSelectActivity activity;
  final String json;

  InterestSelectActivity$5(InterestSelectActivity interestSelectActivity, String jsonStr) {
    this.activity = interestSelectActivity;
    this.json = jsonStr;
  }

  @Override
  public void call(Subscriber<? super Boolean> subscriber) {
    // The post and the onNext call are skipped when isUnsubscribed() returns true. onCompleted() is
    // called either way.
    if (!subscriber.isUnsubscribed()) {
      FeedApi.getInstance().postInterests(json);
      subscriber.onNext(Boolean.valueOf(true));
    }
    subscriber.onCompleted();
  }
}
