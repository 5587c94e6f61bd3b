package com.ss.android.application.article.category;

// The top and bottom fifths of the scroll view are the auto-scroll zones while dragging.
class LayoutMeasureRunnable implements Runnable {
    final CategoryExpandFragment fragment;
    LayoutMeasureRunnable(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void run() {
        fragment.scrollTop = fragment.scrollView.getTop();
        fragment.scrollBottom = fragment.scrollView.getBottom();
        // Example: top 100 and bottom 600 give an upper bound of 200 and a lower bound of 500.
        fragment.scrollUpperBound = fragment.scrollTop + (fragment.scrollBottom - fragment.scrollTop) / 5;
        // The division runs before the multiply, so the remainder of the fifth is dropped.
        fragment.scrollLowerBound = fragment.scrollTop + (fragment.scrollBottom - fragment.scrollTop) / 5 * 4;
    }
}
