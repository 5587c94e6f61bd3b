package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;

/**
 * Operations the article detail screen exposes: loading and error states, bars, comments and
 * article data.
 */
public interface ArticleDetailView {
    void setTabIndex(int tabIndex);
    void setArticleInfo(Article article);
    void setMenuVisible(boolean visible);
    void setScrollOffset(int offset);
    void setBottomBarVisible(boolean visible);
    void setShareEnabled(boolean enabled);
    int[] getLocation();
    int[] getSize();
    void showLoading();
    void hideLoading();
    void showError();
    Article getArticleInfo();
    DetailPageInfo getCommentBar();
    void showTopBar();
    void hideTopBar();
    void showComments();
    void hideComments();
    void refreshView();
}
