/*
 * Caches a suggestion row's views and the theme flag they were last tinted with.
 */
package com.ss.android.application.app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SuggestViewHolder {
    public View container;
    public TextView textView;
    public ImageView deleteButton;
    public boolean selected;
}
