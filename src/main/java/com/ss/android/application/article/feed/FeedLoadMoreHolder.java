/*
 * Status view bound to an item view; when the base class triggers a retry, it asks the owning
 * fragment to reload its data.
 */
package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.application.app.appdata.StatusView;

public class FeedLoadMoreHolder extends StatusView {

    final ArticleListFragment owner;

    public FeedLoadMoreHolder(ArticleListFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }

    @Override
    protected void onRetry() {
        owner.reloadData();
    }
}
