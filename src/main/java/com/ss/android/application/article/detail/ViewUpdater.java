/*
 * Binds a view for a list position, given scrolling state and size.
 */
package com.ss.android.application.article.detail;

import android.view.View;

/**
 * Update view object
 */
public interface ViewUpdater<T extends View> {
    void bind(T view, int position, boolean isScrolling, int width, int height);
}
