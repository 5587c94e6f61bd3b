/*
 * Twitter share handler that points the detail controller at the current article and shares it.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class ArticleDetailFragment$8 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$8(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Skipped when the fragment is destroyed, has no root view or has no controller.
        if (!this.this$0.isDestroyed() && this.this$0.getRootView() != null && this.this$0.detailController != null) {
            // The article is set first so the share uses the article shown now.
            this.this$0.detailController.setArticle(this.this$0.currentArticle);
            this.this$0.detailController.shareToTwitter(false);
        }
    }
}
