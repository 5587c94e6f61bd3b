/*
 * Lets through at most one tap on a feed card per 500 ms. Each accepted tap records the holder's
 * current item as read, then reports it to the holder's action handler as a long click at the
 * holder's position.
 */
package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.utils.kit.Logger;

public class FeedCardClickListener implements View.OnClickListener {

    final FeedItemViewHolder owner;

    private long lastClickTime;

    public FeedCardClickListener(FeedItemViewHolder owner) {
        lastClickTime = 0L;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // The gap must be strictly greater than 500, so taps at 1000 and 1500 ms count the second
        // as a miss.
        if (currentTime - lastClickTime > 500L) {
            lastClickTime = System.currentTimeMillis();
            Logger.debug("d.d", "Hit");
            BaseItemViewHolder.recordRead(owner.context, owner.currentItem);
            owner.actionHandler.onItemLongClick(owner.position, view);
        } else {
            Logger.debug("d.d", "Miss");
        }
    }

}
