/*
 * Contract between the main page and its feed pages: whether a refresh may start or is running,
 * page selection changes, and access to the article preload helper.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.feed.FeedPageView;
import com.ss.android.application.article.feed.WebArticlePreloadHelper;

public interface MainPageCallback {
    boolean canRefresh();

    void onFragmentDeselected(FeedPageView fragment);

    void onRefreshRequested();

    boolean isRefreshing();

    boolean isFragmentSelected(FeedPageView fragment);

    void onFragmentSelected(FeedPageView fragment);

    WebArticlePreloadHelper getFeedController();
}
