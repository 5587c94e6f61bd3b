/*
 * Scroll offset listener bound to an ArticleMainActivity that ignores every offset change it
 * receives.
 */
package com.ss.android.application.app.mainpage;

class ArticleMainActivity$7 implements ScrollOffsetListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$7(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onOffsetChanged(int dx, int dy) {
    }
}
