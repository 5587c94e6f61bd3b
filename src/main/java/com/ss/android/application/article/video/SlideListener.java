/*
 * Receives adapter position and child index of an item sliding in.
 */
package com.ss.android.application.article.video;

public interface SlideListener {
    void onTopItemSlideIn(int position, int index);
    void onBottomItemSlideIn(int position, int index);
}
