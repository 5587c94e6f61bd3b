/*
 * Scroll listener for the comment list inside the detail page. Each event first finds the
 * DetailViewHolder tagged on the list's grandparent view. On every scroll it runs the fragment's
 * header and tracking updates, and when the last row becomes visible it asks for the next page of
 * comments.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.network.connection.NetworkUtils;

class ArticleDetailFragment$10 implements AbsListView.OnScrollListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$10(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    /**
     * Walks two levels up from the list and reads the tag of that view; returns null if a parent
     * is missing, is not a View, or its tag is not a DetailViewHolder.
     */
    private DetailViewHolder findHolder(AbsListView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        View root = parent instanceof View ? (View) parent : null;
        Object tag = root == null ? null : root.getTag();
        return tag instanceof DetailViewHolder ? (DetailViewHolder) tag : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DetailViewHolder holder = findHolder(view);
        // Any scroll state change sets the flag, and it is never cleared here.
        if (holder != null && !holder.scrolled) {
            holder.scrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DetailViewHolder holder = findHolder(view);
        if (holder != null) {
            this.this$0.prepareHeader(holder);
            this.this$0.trackReadProgress(holder);
            this.this$0.trackAdVisibility(holder);
            this.this$0.trackCommentsShown(holder);
            this.this$0.trackCommentImpressions(holder);
            // The end counts as reached when the last visible row is the last row, e.g. first 8
            // plus 5 visible gives 13, which is at least a total of 13.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // A list that holds only header and footer rows, e.g. 1 header, 1 footer and a
                    // total of 2, triggers no comment load.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                // All four conditions must hold; the loading check stops repeated scroll events
                // from starting a second request while one is still running.
                if (NetworkUtils.isNetworkAvailable(this.this$0.context) && this.this$0.commentManager != null && this.this$0.commentManager.hasMore() && !this.this$0.commentManager.isLoading()) {
                    this.this$0.refreshComments();
                }
            }
        }
    }
}
