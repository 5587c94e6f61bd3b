/*
 * Callback told that an object moved from a position to a drop position.
 */
package com.ss.android.application.article.category.tagview;

public interface OnTagMovedListener {
    void onTagMoved(Object obj, int position, int dropPos);
}
