package com.ss.android.application.article.category;

/**
 * Timed removal of the edit tip. If the tip is already detached, it only clears the field.
 */
class DismissTipRunnable implements Runnable {
    final CategoryExpandFragment fragment;
    DismissTipRunnable(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void run() { fragment.removeTipView(); }
}
