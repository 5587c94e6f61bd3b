/*
 * Plain holder of a card row's title, subtitle, container and divider views, plus an expanded
 * flag.
 */
package com.ss.android.application.article.feed;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for Card.
 */
class FeedCardViewHolder {

    public TextView title;
    public TextView subtitle;
    public View container;
    public View divider;

    public boolean expanded = false;
}
