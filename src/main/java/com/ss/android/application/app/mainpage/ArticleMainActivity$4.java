/*
 * Click listener bound to an ArticleMainActivity; any click calls its refreshFeed, whichever view
 * was clicked.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

class ArticleMainActivity$4 implements View.OnClickListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$4(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        this.this$0.refreshFeed();
    }
}
