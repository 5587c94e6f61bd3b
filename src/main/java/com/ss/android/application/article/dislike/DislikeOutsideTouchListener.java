/*
 * Notified by DislikeRelativeLayout when a touch lands outside the content panel.
 */
package com.ss.android.application.article.dislike;

public interface DislikeOutsideTouchListener {
    void onOutsideTouch();
}
