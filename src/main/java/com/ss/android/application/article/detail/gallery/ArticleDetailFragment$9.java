/*
 * Retry handler that rebinds the detail presenter with an empty key, 0 and true. It resets the
 * comment position to 0 and, unlike the login variant, leaves loginPending unchanged.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class ArticleDetailFragment$9 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$9(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when there is no presenter.
        if (this.this$0.detailPresenter != null) {
            this.this$0.detailPresenter.bindArticle("", 0L, true);
            this.this$0.commentPosition = 0;
        }
    }
}
