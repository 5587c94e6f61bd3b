/*
 * Describes one table to generic cursor-reading code: its name, the columns to project, how a row
 * becomes a T, and two storage flags.
 */
package com.ss.android.application.app.appdata;

import android.database.Cursor;

import com.ss.android.application.article.cell.ArticleBase;

public interface CursorTable<T extends ArticleBase> {
    T parseCursor(Cursor cursor);
    String getTableName();
    String[] getProjection();
    boolean isTemporary();
    boolean isPersistent();
}
