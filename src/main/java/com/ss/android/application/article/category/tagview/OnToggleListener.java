/*
 * Callback receiving the new on-or-off state after a toggle.
 */
package com.ss.android.application.article.category.tagview;

public interface OnToggleListener {
    void onToggle(boolean status);
}
