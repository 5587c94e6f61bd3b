/*
 * Click handler that marks a login as pending, then rebinds the detail presenter with an empty
 * key, 0 and true and resets the comment position to 0.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class ArticleDetailFragment$20 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$20(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // The pending flag is set even when there is no presenter to rebind.
        this.this$0.loginPending = true;
        if (this.this$0.detailPresenter != null) {
            this.this$0.detailPresenter.bindArticle("", 0L, true);
            this.this$0.commentPosition = 0;
        }
    }
}
