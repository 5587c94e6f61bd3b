/*
 * Runnable acting on the activity's current page fragment: an ArticleRecentFragment has its tip
 * rescheduled, a SubscribeBrowserFragment gets its onStop called directly, and any other fragment,
 * or null, is left alone.
 */
package com.ss.android.application.app.mainpage;

import android.support.v4.app.Fragment;

import com.ss.android.application.app.browser.SubscribeBrowserFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;

class ArticleMainActivity$9 implements Runnable {
    final ArticleMainActivity this$0;

    ArticleMainActivity$9(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        Fragment fragment = this.this$0.getCurrentFragment();
        if(fragment instanceof ArticleRecentFragment) {
            ((ArticleRecentFragment)fragment).rescheduleTip();
        } else if(fragment instanceof SubscribeBrowserFragment) {
            fragment.onStop();
        }

    }
}
