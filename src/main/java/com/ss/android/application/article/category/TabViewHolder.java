package com.ss.android.application.article.category;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one category tab, kept as the tab view's tag. dotView is the new-category tip.
 */
public class TabViewHolder {
    public TextView textView;
    public ImageView dotView;
    public CategoryItem category;
}
