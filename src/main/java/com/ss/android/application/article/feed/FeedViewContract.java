/*
 * Empty-state contract for a feed view: set and query emptiness, and clear content.
 */
package com.ss.android.application.article.feed;

public interface FeedViewContract {

    void setEmpty(boolean empty);

    boolean isEmpty();

    void clearContent();
}
