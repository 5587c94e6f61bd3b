/*
 * Callback for schema actions that turns a follow action in the article content into a
 * subscribe-result call on the fragment, tagged with the "ArticleContent" source.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.app.schema.SchemaCallback;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewHolder;

class ArticleDetailFragment$28 implements SchemaCallback {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$28(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onResult(boolean success, String host, String action) {
        // Only the "FollowInDetail" action is handled; the host is ignored.
        if ("FollowInDetail".equals(action)) {
            DetailViewHolder holder = this.this$0.detailViews;
            if (holder != null) {
                DetailArticleData data = holder.pageLoader.detailData;
                // Needs only articleData here; ArticleDetailFragment$2 also requires
                // subscribeSource.
                if (data != null) {
                    // The expected state is the inverse of the stored subscribed flag.
                    this.this$0.onSubscribeResult(success, !data.subscribed, "ArticleContent");
                }
            }
        }
    }
}
