package com.ss.android.application.article.category;

import com.ss.android.application.article.category.tagview.OnTagMovedListener;

/**
 * Reports a Move event when a subscribed tag is dragged to a new position. The offset is to minus
 * from, so moving from 4 to 1 gives -3.
 */
class DragPositionListener implements OnTagMovedListener {
    final CategoryExpandFragment fragment;
    DragPositionListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onTagMoved(Object extra, int from, int to) {
        if (extra instanceof String) {
            fragment.reportEdit((String) extra, "Move", to - from);
        }
    }
}
