/*
 * Click handler that opens the subscribe-source detail screen for the article's source. It builds
 * a JSON payload from the SubscribeSource held in the detail panel and adds the fragment's
 * view-source params when present. It then starts the activity with the fixed category "72".
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Intent;
import android.view.View;

import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.application.article.subscribe.SubscribeSourceDetailActivity;

import org.json.JSONObject;

class VideoDetailFragment$19 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$19(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each link of the chain is checked, so a click before the detail data loads does nothing.
        if (this.fragment.mDetailViews != null && this.fragment.mDetailViews.detailPanel != null && this.fragment.mDetailViews.detailPanel.detailData != null) {
            SubscribeSource source = this.fragment.mDetailViews.detailPanel.detailData.subscribeSource;
            if (source != null) {
                // Any exception while building the JSON or starting the activity is caught and
                // dropped, and the click then has no effect.
                try {
                    JSONObject data = new JSONObject();
                    data.put("category_parameter", source.getSourceId());
                    data.put("title_image", source.getIconUrl());
                    data.put("description", source.getDescription());
                    // Subscription state is read live from the SubscribeManager singleton as 1 or
                    // 0, not from the detail data.
                    data.put("user_subscription", SubscribeManager.getInstance().isSubscribed(source.getSourceId()) ? 1 : 0);
                    data.put("title", source.getSourceName());
                    Intent intent = new Intent(this.fragment.mContext, SubscribeSourceDetailActivity.class);
                    JSONObject extraJson = this.fragment.getViewSourceParams(false);
                    // When getViewSourceParams returns null, ext_json is left out of the intent.
                    if (extraJson != null) {
                        intent.putExtra("ext_json", extraJson.toString());
                    }

                    intent.putExtra("category", "72");
                    intent.putExtra("data", data.toString());
                    this.fragment.mContext.startActivity(intent);
                } catch (Exception e) {
                }

            }
        }
    }
}
