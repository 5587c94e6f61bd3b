/*
 * Binds the v30_article table to the CursorTable contract so generic cursor code can query it. The
 * table name, the projection (ArticleDbHelper.ARTICLE_COLUMNS) and row parsing all come from the
 * shared ArticleDbHelper. The table is flagged as persistent and not temporary.
 */
package com.ss.android.application.app.appdata;

import android.database.Cursor;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ArticleBase;

class ArticleItemDao implements CursorTable {
    final ArticleDbHelper helper;

    ArticleItemDao(ArticleDbHelper helper) {
        this.helper = helper;
    }

    @Override
    public ArticleBase parseCursor(Cursor cursor) {
        // Widens readArticle's Article result to ArticleBase to satisfy the raw CursorTable
        // interface.
        return readArticle(cursor);
    }

    public Article readArticle(Cursor cursor) {
        return helper.readArticle(cursor);
    }

    @Override
    public String getTableName() {
        return "v30_article";
    }

    @Override
    public String[] getProjection() {
        return ArticleDbHelper.ARTICLE_COLUMNS;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
