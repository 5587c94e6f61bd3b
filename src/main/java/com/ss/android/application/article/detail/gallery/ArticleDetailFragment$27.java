/*
 * Forwards scroll positions to the fragment. When a web view is present, it also raises the
 * current page's recorded maximum scroll height.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.article.detail.PositionListener;

class ArticleDetailFragment$27 implements PositionListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$27(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onPositionChanged(int pos) {
        this.this$0.onScrollProgress(pos);
        if (this.this$0.detailViews != null && this.this$0.detailViews.webView != null) {
            ReadProgress progress = this.this$0.getCurrentPage();
            if (progress != null) {
                // The maximum only grows, e.g. a stored 1200 and a position of 800 leave 1200.
                progress.maxScrollHeight = Math.max(progress.maxScrollHeight, pos);
            }
        }
    }
}
