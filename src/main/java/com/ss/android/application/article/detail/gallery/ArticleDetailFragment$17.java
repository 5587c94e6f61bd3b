/*
 * Runnable that moves the detail list to a row index captured at construction; the index is
 * applied only when run() executes, not when the object is created.
 */
package com.ss.android.application.article.detail.gallery;

class ArticleDetailFragment$17 implements Runnable {
    final ArticleDetailFragment this$0;
    final int val$position;

    ArticleDetailFragment$17(ArticleDetailFragment articleDetailFragment, int i) {
        this.this$0 = articleDetailFragment;
        this.val$position = i;
    }

    @Override
    public void run() {
        this.this$0.detailViews.listView.setSelection(this.val$position);
    }
}
