/*
 * Is attached to the large image only for list-playable video-like articles, and forwards each
 * click with the position, the large image layout and false.
 */
package com.ss.android.application.article.feed;

import android.view.View;

class FavorClickListener implements View.OnClickListener {
    final FeedItemViewHolder owner;

    FavorClickListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.actionHandler.onItemStateChanged(owner.position, owner.largeImageLayout, false);
    }
}
