/*
 * Forwards clicks on the gif comment counter and the video info button to the action handler, with
 * the holder's current position and the clicked view.
 */
package com.ss.android.application.article.feed;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    CommentClickListener(FeedItemViewHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.actionHandler.onItemShown(owner.position, view);
    }
}
