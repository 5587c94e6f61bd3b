/*
 * Supplies the current article, a position value, a menu state and a UI refresh hook.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.ArticleBase;

public interface DetailDataProvider {
    ArticleBase getArticle();

    long getPosition();

    int getMenuState();

    void refreshUi();
}
