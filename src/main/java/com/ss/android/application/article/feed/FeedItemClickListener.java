/*
 * Lets through at most one list item tap per 500 ms. It turns the adapter position into a data
 * position by removing header rows and passes it, with the tapped view, to the fragment's
 * onItemLongClick.
 */
package com.ss.android.application.article.feed;

import android.view.View;
import android.widget.AdapterView;

import com.ss.android.utils.kit.Logger;

public class FeedItemClickListener implements AdapterView.OnItemClickListener {

    final ArticleListFragment owner;

    private long lastClickTime;

    public FeedItemClickListener(ArticleListFragment owner) {
        this.owner = owner;
        lastClickTime = 0L;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500L) {

            lastClickTime = System.currentTimeMillis();

            Logger.debug("d.d", "Hit");

            int headerCount = owner.listView.getHeaderViewsCount();
            // With 2 headers, a tap at position 1 gives -1, which the clamp below lifts to 0; a
            // tap at 5 gives 3.
            if (headerCount > 0) {
                position -= headerCount;
            }
            if (position < 0) {
                position = 0;
            }

            owner.onItemLongClick(position, itemView);

        } else {
            Logger.debug("d.d", "Miss");
        }
    }

}
