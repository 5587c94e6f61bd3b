package com.ss.android.application.article.feed;

import android.view.View;

import android.animation.Animator;

/**
 * ExpandAnimatorListener passes false after zeroing the height, and true from onAnimationCancel.
 */
public interface HeightAnimationListener {
    void onHeightAnimated(View view, Animator animation, boolean expand);
}
