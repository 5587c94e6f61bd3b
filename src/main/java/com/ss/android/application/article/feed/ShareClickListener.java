package com.ss.android.application.article.feed;

import android.view.View;

/**
 * Set on the delete button at bind time. Each click runs the holder's refreshMultiImageTheme,
 * which updates the counts and reports the item.
 */
class ShareClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    ShareClickListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.refreshMultiImageTheme();
    }
}
