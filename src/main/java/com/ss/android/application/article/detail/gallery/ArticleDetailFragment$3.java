/*
 * Click handler that opens the subscription source detail screen. It builds a JSON description of
 * the source, adds the current view-source JSON as "ext_json" and a fixed "72" category, then
 * starts the activity.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Intent;
import android.view.View;

import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.application.article.subscribe.SubscribeSourceDetailActivity;

import org.json.JSONObject;

class ArticleDetailFragment$3 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$3(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Every link from the views to the loaded detail data must be present before anything
        // happens.
        if (!(this.this$0.detailViews == null || this.this$0.detailViews.pageLoader == null || this.this$0.detailViews.pageLoader.detailData == null)) {
            SubscribeSource data = this.this$0.detailViews.pageLoader.detailData.subscribeSource;
            if (data != null) {
                // Any exception from building the JSON or starting the activity is swallowed
                // without logging, so the click then does nothing.
                try {
                    JSONObject json = new JSONObject();
                    json.put("category_parameter", data.getSourceId());
                    json.put("title_image", data.getIconUrl());
                    json.put("description", data.getDescription());
                    // The subscription flag comes from SubscribeManager's state for the source id,
                    // as 1 or 0, not from the loaded detail data.
                    int i = SubscribeManager.getInstance().isSubscribed(data.getSourceId()) ? 1 : 0;
                    json.put("user_subscription", i);
                    json.put("title", data.getSourceName());
                    Intent intent = new Intent(this.this$0.context, SubscribeSourceDetailActivity.class);
                    JSONObject junk = this.this$0.getViewSourceJson(false);
                    // "ext_json" is added only when the view-source JSON is not null.
                    if (junk != null) {
                        intent.putExtra("ext_json", junk.toString());
                    }
                    intent.putExtra("category", "72");
                    intent.putExtra("data", json.toString());
                    this.this$0.context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }
}
