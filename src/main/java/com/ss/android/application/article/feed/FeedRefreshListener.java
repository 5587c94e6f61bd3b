package com.ss.android.application.article.feed;

/**
 * Listener for refresh.
 */
public interface FeedRefreshListener {
    /**
     * Called to request a refresh of the feed.
     */
    void onRefresh();
}
