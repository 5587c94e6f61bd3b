/*
 * On click, passes the fragment's current category to the presenter's saveSubscribedCategory; the
 * view argument is not used.
 */
package com.ss.android.application.article.subscribe;

import android.view.View;

class SubscribeSourceFragment2$3 implements View.OnClickListener {
    final SubscribeSourceFragment2 fragment;

    SubscribeSourceFragment2$3(SubscribeSourceFragment2 subscribesourcefragment2) {
        super();
        fragment = subscribesourcefragment2;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.saveSubscribedCategory(fragment.category);
    }
}
