/*
 * Drives a pull-to-refresh header whose animation is a PullLoadingView taken from the parent
 * layout's header image. onPull turns the pull distance into a progress value, onRefreshing starts
 * the view's animation, and onReset clears it. setTheme passes night mode to the view and
 * reapplies the background colour. The drawable and the pull/release state hooks do nothing,
 * because the loading view draws its own state.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.ss.android.application.article.feed.PullLoadingView;
import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.pulltorefresh.handmark.internal.LoadingLayout;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

public class PullRefreshHeader extends LoadingLayout {
    private PullLoadingView loadingView;
    /**
     * -1 means "not yet computed"; onPull computes the value from resources on first use and keeps
     * it after that.
     */
    private float pullThreshold = -1f;

    public PullRefreshHeader(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
        TypedArray attrs) {
        super(context, mode, orientation, attrs);
        // If the layout's header image is some other view type, loadingView stays null and every
        // hook below skips its work.
        if (headerImage instanceof PullLoadingView) {
            loadingView = (PullLoadingView) headerImage;
        }
        ViewUtils.setBackgroundColorRes(this, getResources(), R.color.ssxinmian3);
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Orientation orientation) {
        return R.layout.pull_to_refresh_header_ss;
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        if (loadingView != null) {
            int size = getContentSize();
            float relativePull = size * scaleOfLayout;
            if (pullThreshold == -1f) {
                // The threshold is 1.2 times the top-margin dimension in pixels.
                pullThreshold = 1.2f * getResources().getDimensionPixelOffset(R.dimen.pull_to_refresh_top_margin);
                // A zero or negative margin is clamped to 1 so that the division below never
                // divides by zero.
                if (pullThreshold <= 0f) {
                    pullThreshold = 1;
                }
            }
            // progress only grows once the pull passes the content size minus the threshold
            float progress = Math.max(0, relativePull - (size - pullThreshold)) / pullThreshold;
            loadingView.setPullProgress(progress);
        }
    }

    @Override
    protected void onRefreshing() {
        if(loadingView != null){
            // A null animation is passed; the call only signals PullLoadingView to start its
            // refreshing state.
            loadingView.startAnimation(null);
        }
    }

    @Override
    protected void onReset() {
        if(loadingView != null){
            loadingView.clearAnimation();
        }
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        //do nothing
    }

    @Override
    protected void onPullToRefresh() {
        //do nothing
    }

    @Override
    protected void onReleaseToRefresh() {
        //do nothing
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_rotate;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        //do nothing
    }

    @Override
    public void setTheme(boolean isNight) {
        super.setTheme(isNight);
        if (loadingView != null) {
            loadingView.setTheme(isNight);
        }
        // The background colour resource is picked for day or night so that it matches the theme
        // passed to the loading view.
        ViewUtils.setBackgroundColorRes(this, getResources(), ThemeColors.getColorRes(R.color.ssxinmian3, isNight));
    }
}
