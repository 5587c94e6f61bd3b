package com.ss.android.pulltorefresh.handmark;

import android.content.Context;
import android.content.res.TypedArray;

import com.ss.android.pulltorefresh.handmark.internal.LoadingLayout;

/**
 * Creates the loading layout of every pull-to-refresh view; installed with
 * PullToRefreshBase.setAnimationStyle. attrs are the view's PullToRefresh attributes, or null.
 */
public interface LoadingLayoutFactory {
    LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                      PullToRefreshBase.Orientation orientation, TypedArray attrs);
}
