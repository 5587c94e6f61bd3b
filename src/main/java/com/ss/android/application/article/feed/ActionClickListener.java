/*
 * Handles clicks on the gif digg and bury counters. It forwards the item position, both counter
 * views and whether digg was the one tapped to the holder's action handler, and ignores other
 * views.
 */
package com.ss.android.application.article.feed;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    ActionClickListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        // The check is by identity, so only the two counter views of this holder's own gif action
        // row trigger the callback.
        if (view == owner.gifDigText || view == owner.gifBuryText) {
            owner.actionHandler.onItemViewChanged(owner.position, owner.gifDigText, owner.gifBuryText, view == owner.gifDigText);
        }
    }
}
