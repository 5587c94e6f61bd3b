/*
 * Listens for batch action results and turns subscribe or unsubscribe outcomes into a
 * subscribe-result call on the fragment, tagged with the "NatantView" source.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.app.batchaction.ActionResultListener;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.application.article.detail.DetailViewHolder;

class ArticleDetailFragment$2 implements ActionResultListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$2(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onActionResult(boolean success, ActionRecord record) {
        // Only action codes 23 and 24 are handled, the same two that the subscribe button sends
        // through batchAction.
        if (record.actionCode == 23 || record.actionCode == 24) {
            DetailViewHolder holder = this.this$0.detailViews;
            if (holder != null) {
                DetailArticleData data = holder.pageLoader.detailData;
                // Requires subscribeSource as well as data, unlike the schema path in
                // ArticleDetailFragment$28.
                if (data != null && data.subscribeSource != null) {
                    // The expected state is the inverse of the stored flag, e.g. subscribed false
                    // gives true.
                    this.this$0.onSubscribeResult(success, !data.subscribed, "NatantView");
                }
            }
        }
    }
}
