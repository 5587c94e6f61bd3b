/*
 * Runnable that calls the fragment's updateContent with an empty string when run.
 */
package com.ss.android.application.article.detail.gallery;

class ArticleDetailFragment$16 implements Runnable {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$16(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void run() {
        this.this$0.updateContent("");
    }
}
