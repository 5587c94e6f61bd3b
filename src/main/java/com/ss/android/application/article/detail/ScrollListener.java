/*
 * Callback interface receiving scroll offsets as horizontal and vertical integers.
 */
package com.ss.android.application.article.detail;

public interface ScrollListener {
    void onScrolled(int scrollX, int scrollY);
}
