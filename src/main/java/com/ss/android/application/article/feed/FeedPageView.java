/*
 * Operations a feed page exposes to its host: title, refresh toggle, reload and visibility
 * notifications.
 */
package com.ss.android.application.article.feed;

/**
 * View interface.
 */
public interface FeedPageView {

    String getTitleText();

    void setRefreshEnabled(boolean enable);

    void reload();

    boolean isVisibleToUser();

    void onShown();

    void onHidden();
}
