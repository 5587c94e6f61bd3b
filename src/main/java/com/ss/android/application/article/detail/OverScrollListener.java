/*
 * Callback carrying a view's overscroll delta, clamping and vertical range.
 */
package com.ss.android.application.article.detail;

public interface OverScrollListener<T> {
    void onOverScrolled(T view, int deltaY, boolean clampedY, int lastDeltaY, int scrollRangeY);
}
