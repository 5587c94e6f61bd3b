package com.ss.android.application.article.feed;

/**
 * Callback for our messages.
 */
public interface FeedMessageCallback {

    /**
     * read is true for message 10 and false for 11.
     */
    void onFeedMessage(boolean read, FeedItem article);
}
