/*
 * Callbacks and queries a detail screen exposes: tab switching, toolbar, bottom bar and share
 * visibility, loading, error and deleted states, comment mode, night mode, refresh, plus reads of
 * the current article, page info and on-screen locations.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;

public interface ArticleDetailView {
    void setTabIndex(int tabIndex);
    void onArticleUpdated(Article article);
    void setToolbarVisible(boolean visible);
    void onCommentModeChanged(int mode);
    void setBottomBarVisible(boolean visible);
    void setShareEnabled(boolean enabled);
    int[] getLocation();
    int[] getToolbarLocation();
    void showLoading();
    void hideLoading();
    void showError();
    Article getArticle();
    DetailPageInfo getPageInfo();
    void showDeleted();
    void showLoadError();
    void onNightModeChanged();
    void hideComments();
    void refreshView();
}
