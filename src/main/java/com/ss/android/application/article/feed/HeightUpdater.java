package com.ss.android.application.article.feed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final ViewGroup.LayoutParams lp;

    public HeightUpdater(View view) {
        this.view = view;
        lp = view.getLayoutParams();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast throws unless the animation supplies an Integer here, and that value becomes
        // the height in pixels.
        lp.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(lp);
    }
}
