/*
 * Runnable that, only while isResumed2 is true, passes the category strip's last fully visible
 * child position minus one to categoryManager, so 5 becomes 4.
 */
package com.ss.android.application.app.mainpage;

class ArticleMainActivity$8 implements Runnable {
    final ArticleMainActivity this$0;

    ArticleMainActivity$8(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        if(this.this$0.isResumed2()) {
            this.this$0.categoryManager.onVisiblePositionChanged(this.this$0.categoryStrip.getLastFullVisibleChildPosition() - 1);
        }

    }
}
