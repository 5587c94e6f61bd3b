/*
 * Turns AbsListView scroll events into at most one SlideListener call per event, reporting which
 * item just came into view. Each onScroll compares the new first and last visible positions with
 * those stored from the previous call. A newly revealed top item wins over the bottom. When
 * nothing new was revealed, it checks whether the list rests exactly at its top or bottom edge.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.widget.AbsListView;

import com.ss.android.utils.kit.Logger;

public class ListScrollTracker {
    private static final String TAG = ListScrollTracker.class.getSimpleName();
    /**
     * Both start at zero and are overwritten on every call, even when no callback is set.
     */
    private int lastFirstVisible;
    private int lastLastVisible;
    private SlideListener callback;

    public ListScrollTracker(SlideListener listener) {
        callback = listener;
    }

    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalItem) {
        boolean topItemSlideIn = false;
        boolean bottomItemSlideIn = false;

        // Adapter position of the last visible item, for example first 6 with 4 visible gives 9.
        int lastVisible = firstVisible + visibleCount - 1;
        int firstTop = 0;
        int lastBottom = 0;

        View topChild = view.getChildAt(0);
        View bottomChild = view.getChildAt(visibleCount - 1);

        firstTop = (topChild == null) ? 0 : topChild.getTop();
        lastBottom = (bottomChild == null) ? 0 : bottomChild.getBottom();

        // Example: the previous first position was 5 and is now 4, so the top slides in and
        // position 5 at child index 1 is reported, the item just below the new top.
        if (lastFirstVisible > firstVisible) {
            topItemSlideIn = true;
        }
        if (lastLastVisible < lastVisible) {
            bottomItemSlideIn = true;
        }

        if (topItemSlideIn) {
            if (callback != null) {
                callback.onTopItemSlideIn(firstVisible + 1, 1);

                Logger.d(TAG, "onTopItemSlideIn, position-->" + (firstVisible + 1) + ", index-->1");
            }
        } else if (firstTop == 0 && firstVisible == 0) {
            // Also fires on the first call, when the stored values are zero and the first child's
            // top edge is at 0.
            if (callback != null) {
                callback.onTopItemSlideIn(0, 0);

                Logger.d(TAG, "onTopItemSlideIn, position-->0" + ", index-->0");
            }
        } else if (bottomItemSlideIn) {
            // Example: the previous last position was 8, and now first is 6 with 4 visible, so the
            // last is 9; position 8 at child index 2 is reported.
            if (callback != null) {
                callback.onBottomItemSlideIn(lastVisible - 1, visibleCount - 2);

                Logger.d(TAG, "onBottomItemSlideIn, position-->" + (lastVisible - 1) + ", index-->" + (visibleCount - 2));
            }
        } else if (lastVisible == view.getCount() - 1 && lastBottom == view.getHeight()) {
            if (callback != null) {
                callback.onBottomItemSlideIn(lastVisible, visibleCount - 1);

                Logger.d(TAG, "onBottomItemSlideIn, position-->" + lastVisible + ", index-->" + (visibleCount - 1));
            }
        }

        lastFirstVisible = firstVisible;
        lastLastVisible = lastVisible;
    }
}
