/*
 * Builds the refreshable view as a PinnedHeaderListView that receives the layout attributes, and
 * lets a pull start only when the list shows its first item with its top not above the top
 * padding. Scroll listeners are passed straight to the list.
 */
package com.ss.android.pulltorefresh.handmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.pulltorefresh.PinnedHeaderListView;

/**
 * Pull-to-refresh around a PinnedHeaderListView, which takes the view's own attributes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new PinnedHeaderListView(context, attrs);
        // Gives the list the platform list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or an empty one, the view can always be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        // With no child laid out yet, the first visible position alone decides.
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
