package com.ss.android.pulltorefresh.handmark;

import android.view.View;

/**
 * Refresh listener with one callback per pull direction: onPullDownToRefresh for a pull from the start
 * (header), onPullUpToRefresh for a pull from the end.
 */
public interface OnRefreshListener2<V extends View> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
