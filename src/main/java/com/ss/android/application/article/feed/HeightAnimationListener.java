package com.ss.android.application.article.feed;

import android.view.View;

import com.d.a.a_2;

/**
 * ExpandAnimatorListener passes false after zeroing the height, and true from c.
 */
public interface HeightAnimationListener {
    void onHeightAnimated(View view, a_2 animation, boolean expand);
}
