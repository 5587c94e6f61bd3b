package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewHolder;

/**
 * Toggles following for the current source.
 */
class ArticleDetailFragment$4 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$4(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        DetailViewHolder holder = this.this$0.detailViews;
        if (holder != null) {
            DetailArticleData data = holder.pageLoader.articleData;
            if (data != null && data.subscribeInfo != null) {
                // The button is disabled right away so that repeated taps cannot queue duplicate
                // toggles.
                v.setEnabled(false);
                ArticleDetailFragment.access$5800(this.this$0, !data.following);
                // Code 23 is recorded when data.following was false and 24 when it was true.
                this.this$0.batchAction.recordAction(!data.following ? 23 : 24, String.valueOf(data.subscribeInfo.getSourceId()));
            }
        }
    }
}
