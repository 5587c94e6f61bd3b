/*
 * Like-button handler that asks the fragment to apply the opposite of the stored userDigg flag.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;

class ArticleDetailFragment$5 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$5(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.this$0.detailViews != null) {
            DetailArticleData data = this.this$0.detailViews.pageLoader.detailData;
            if (data != null) {
                // Nothing happens until detail data has loaded; e.g. a stored true leads to
                // applyDigg(false).
                this.this$0.applyDigg(!data.userDigg);
            }
        }
    }
}
