package com.ss.android.application.app.appdata;

import com.ss.android.application.article.cell.ArticleBase;

/*
 * Listener for various data changes.
 */
public interface ArticleChangeListener {
    /**
     * Called when an article is added.
     */
    void onArticleAdded(ArticleBase articleBase);

    /**
     * Called when an article is removed.
     */
    void onArticleRemoved(ArticleBase articleBase);
}
