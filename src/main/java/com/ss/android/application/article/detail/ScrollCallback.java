/*
 * Adds vertical and horizontal scroll-position callbacks to ActionListener.
 */
package com.ss.android.application.article.detail;

public interface ScrollCallback extends ActionListener {
    void notifyScrollY(int scrollY);
    void notifyScrollX(int scrollX);
}
