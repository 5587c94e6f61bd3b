package com.ss.android.application.article.feed;

import android.view.View;

/**
 * Forwards a click to the holder's action handler as onItemHidden, with the holder's current
 * position and the clicked view.
 */
class MoreClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    MoreClickListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.actionHandler.onItemHidden(owner.position, view);
    }
}
