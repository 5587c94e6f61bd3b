/*
 * Load callback for SubscribeSourceFragment2: a successful load puts the list into the fragment's
 * adapter and redraws it. An error is only printed, so the adapter keeps its current items.
 */
package com.ss.android.application.article.subscribe;

import java.util.List;

class SubscribeSourceFragment2$1 implements SubscribeListCallback {
    final SubscribeSourceFragment2 fragment;

    SubscribeSourceFragment2$1(SubscribeSourceFragment2 subscribesourcefragment2) {
        super();
        fragment = subscribesourcefragment2;
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onSuccess(List<SubscribeSource2> list) {
        fragment.adapter.setItems(list);
        fragment.adapter.notifyDataSetChanged();
    }
}
