/*
 * Scrolls the fragment's scroll view by 20 pixels per step and reposts itself every 25 ms while
 * the last drag position stays inside an edge zone.
 */
package com.ss.android.application.article.category;

// Keeps scrolling while a dragged tag is held near the top or bottom edge of the scroll view.
class AutoScrollRunnable implements Runnable {
    final CategoryExpandFragment fragment;
    AutoScrollRunnable(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void run() {
        // Both bounds stay 0 until the scroll view is measured, so nothing scrolls before then.
        if (fragment.scrollUpperBound <= 0 || fragment.scrollLowerBound <= 0) return;
        int offset = 0;
        // For example, with top 100 and upper bound 200, dragY 150 scrolls up 20 and repeats,
        // while dragY 250 cancels every pending step.
        if (fragment.dragY > fragment.scrollTop && fragment.dragY < fragment.scrollUpperBound) {
            offset = -20;
            fragment.handler.postDelayed(fragment.autoScrollRunnable, 25L);
        } else if (fragment.dragY > fragment.scrollLowerBound && fragment.dragY < fragment.scrollBottom) {
            offset = 20;
            fragment.handler.postDelayed(fragment.autoScrollRunnable, 25L);
        } else {
            fragment.handler.removeCallbacks(fragment.autoScrollRunnable);
        }
        fragment.scrollView.smoothScrollBy(0, offset);
    }
}
