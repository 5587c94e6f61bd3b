/*
 * Handles a tap on the last-read bar: it forgets the stored last-read cell for the adapter's
 * category, unpins the anchor, then forwards the tap to the adapter's item listener if one is set.
 */
package com.ss.android.application.article.feed;

import android.view.View;

class LastReadClickListener implements View.OnClickListener {
    final ArticleListAdapter owner;

    LastReadClickListener(ArticleListAdapter instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        owner.settings.getLastReadManager().clearLastRead(owner.categoryName);
        owner.lastReadAnchor.pinned = false;
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onClick(view);
        }
    }
}
