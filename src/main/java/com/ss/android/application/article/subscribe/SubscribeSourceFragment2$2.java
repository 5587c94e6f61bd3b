/*
 * Asks the presenter for the next page when scrolling stops (state 0, idle) with the last item on
 * screen. Example: 20 items with last visible position 19 gives 19 + 1 == 20, so loadMore runs
 * with the fragment's callback.
 */
package com.ss.android.application.article.subscribe;

import android.support.v7.widget.RecyclerView;

class SubscribeSourceFragment2$2 extends RecyclerView.OnScrollListener {
    final SubscribeSourceFragment2 fragment;

    SubscribeSourceFragment2$2(SubscribeSourceFragment2 subscribesourcefragment2) {
        super();
        fragment = subscribesourcefragment2;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int newState) {
        super.onScrollStateChanged(recyclerview, newState);
        if (newState == 0 && fragment.layoutManager.findLastVisibleItemPosition() + 1 == fragment.adapter.getItemCount()) {
            fragment.presenter.loadMore(fragment.callback);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
        super.onScrolled(recyclerview, dx, dy);
    }
}
