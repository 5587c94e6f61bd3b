/*
 * Callback receiving horizontal and vertical scroll offsets as two integers.
 */
package com.ss.android.application.article.category.tagview;

public interface OnScrollListener {
    void onScroll(int offsetX, int offsetY);
}
