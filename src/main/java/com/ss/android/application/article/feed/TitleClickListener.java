package com.ss.android.application.article.feed;

import android.view.View;

/**
 * Set on the pop icons of the info rows. It forwards a click to the action handler with the
 * position, the view and the argument 0.
 */
class TitleClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    TitleClickListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.actionHandler.onItemAction(owner.position, view, 0);
    }
}
