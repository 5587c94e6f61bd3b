/*
 * Sets the image's rotation to follow the pull ratio, a quarter turn at the refresh threshold, and
 * starts an endless spin while refreshing; reset stops the spin and sets the image upright. The
 * pull-state hooks do nothing here.
 */
package com.ss.android.pulltorefresh.handmark.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;

/**
 * Turns the image with the pull and spins it while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {
    /**
     * Built once and reused for each refresh.
     */
    private final Animation spin;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                               TypedArray attrs) {
        super(context, mode, orientation, attrs);
        // Two full turns about the image's centre.
        spin = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setInterpolator(new LinearInterpolator());
        // 1200ms for two turns at a constant speed, repeated until onReset clears it.
        spin.setDuration(1200);
        spin.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_rotate;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        // The ratio is pull / content height: reaching the threshold gives 90°, a pull 1.5 times
        // as long gives 135°.
        headerImage.setRotation(scaleOfLayout * 90f);
    }

    @Override
    protected void onPullToRefresh() {
    }

    @Override
    protected void onReleaseToRefresh() {
    }

    @Override
    protected void onRefreshing() {
        headerImage.startAnimation(spin);
    }

    @Override
    protected void onReset() {
        // The animation is cleared first, then the rotation left by the pull is set back to 0.
        headerImage.clearAnimation();
        headerImage.setRotation(0);
    }
}
