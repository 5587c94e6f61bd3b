/*
 * Click listener bound to an ArticleMainActivity; any click calls its openSearch, whichever view
 * was clicked.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

class ArticleMainActivity$2 implements View.OnClickListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$2(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        this.this$0.openSearch();
    }
}
