package com.ss.android.application.article.category;

import com.ss.android.application.article.category.tagview.OnScrollListener;

/**
 * Stores each drag position from myTagLayout and posts an auto-scroll step, which checks dragY to
 * decide whether to keep scrolling.
 */
class DragingListener implements OnScrollListener {
    final CategoryExpandFragment fragment;
    DragingListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onScroll(int x, int y) {
        fragment.dragX = x;
        fragment.dragY = y;
        fragment.handler.post(fragment.autoScrollRunnable);
    }
}
