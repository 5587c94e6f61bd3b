/*
 * Leaves the image still during a pull, turns it half a turn with a view property animation when a
 * release would refresh, and back when it would not. While refreshing it hides the image and shows
 * the progress wheel; reset restores both at once.
 */
package com.ss.android.pulltorefresh.handmark.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;

/**
 * Shows an arrow that flips when a release would refresh, and a progress wheel while refreshing.
 */
public class FlipLoadingLayout extends LoadingLayout {

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                             TypedArray attrs) {
        super(context, mode, orientation, attrs);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_flip;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
    }

    @Override
    protected void onPullToRefresh() {
        // The animation starts from the current rotation, so going back to pulling reverses a flip
        // halfway through.
        headerImage.animate().rotation(0);
    }

    @Override
    protected void onReleaseToRefresh() {
        headerImage.animate().rotation(180);
    }

    @Override
    protected void onRefreshing() {
        // The pending flip is cancelled so it does not continue while the image is hidden.
        headerImage.animate().cancel();
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReset() {
        // Set directly, not animated, so the next pull starts from an upright image.
        headerImage.setRotation(0);
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
    }
}
