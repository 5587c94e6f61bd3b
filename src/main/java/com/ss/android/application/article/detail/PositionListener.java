/*
 * Callback interface that receives a single changed integer position.
 */
package com.ss.android.application.article.detail;

public interface PositionListener {
    void onPositionChanged(int position);
}
