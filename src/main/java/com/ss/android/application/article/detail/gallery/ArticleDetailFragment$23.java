/*
 * Forwards the release event to the fragment's release method.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.uilib.base.ReleaseListener;

class ArticleDetailFragment$23 implements ReleaseListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$23(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onRelease() {
        this.this$0.release();
    }
}
