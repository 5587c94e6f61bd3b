package com.ss.android.pulltorefresh.handmark;

import android.view.View;

/**
 * Refresh listener with one callback per pull direction: a for a pull from the start (header),
 * b for a pull from the end.
 */
public interface k<V extends View> {
    void a(PullToRefreshBase<V> refreshView);

    void b(PullToRefreshBase<V> refreshView);
}
