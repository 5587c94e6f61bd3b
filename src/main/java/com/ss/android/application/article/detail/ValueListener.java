/*
 * Callback interface receiving a view type and its new string value.
 */
package com.ss.android.application.article.detail;

public interface ValueListener {
    void onValueChanged(int viewType, String value);
}
