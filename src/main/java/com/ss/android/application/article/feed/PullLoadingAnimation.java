package com.ss.android.application.article.feed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Forwards every frame's interpolated time to the view and keeps no timing of its own.
 */
class PullLoadingAnimation extends Animation {
    final PullLoadingView pullView;

    PullLoadingAnimation(PullLoadingView view) {
        super();

        pullView = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pullView.applyAnimation(interpolatedTime, t);
    }
}
