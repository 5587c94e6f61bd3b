/*
 * Subscribe button handler. It disables the button, requests the opposite of the current
 * subscription state, and sends a batch action with the source id.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewHolder;

class ArticleDetailFragment$4 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$4(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        DetailViewHolder holder = this.this$0.detailViews;
        if (holder != null) {
            DetailArticleData data = holder.pageLoader.detailData;
            if (data != null && data.subscribeSource != null) {
                // The button is disabled before the request is sent; this handler never enables it
                // again.
                v.setEnabled(false);
                // Passes the target state, which is the inverse of the stored subscribed flag.
                this.this$0.requestSubscribe(!data.subscribed);
                // Code 23 is recorded when data.subscribed was false and 24 when it was true.
                this.this$0.batchAction.sendIdAction(!data.subscribed ? 23 : 24, String.valueOf(data.subscribeSource.getSourceId()));
            }
        }
    }
}
