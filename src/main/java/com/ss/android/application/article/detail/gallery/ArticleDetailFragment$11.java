/*
 * Connects one DetailViewHolder, fixed at construction, to page lifecycle events, so that start
 * and stop act on that holder.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.detail.ActionBarListener;
import com.ss.android.application.article.detail.DetailViewHolder;

class ArticleDetailFragment$11 implements ActionBarListener {
    final ArticleDetailFragment this$0;
    final DetailViewHolder val$holder;

    ArticleDetailFragment$11(ArticleDetailFragment articleDetailFragment, DetailViewHolder detailViewHolder) {
        this.this$0 = articleDetailFragment;
        this.val$holder = detailViewHolder;
    }

    /**
     * Visibility changes are ignored.
     */
    @Override
    public void onPageVisibilityChanged(boolean visible) {
    }

    @Override
    public void onPageStart() {
        // Page start refreshes the holder's views.
        this.this$0.updateViews(this.val$holder);
    }

    @Override
    public void onPageStop() {
        // Page stop reports the time spent on the page for the same holder.
        this.this$0.reportStay(this.val$holder);
    }
}
