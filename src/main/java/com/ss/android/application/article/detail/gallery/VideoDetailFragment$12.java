/*
 * Click handler for rows in a related-articles list. It reads the ArticleItemViewHolder stored as
 * the clicked view's tag and logs an "Article Click" event with the item's ids and log extra. It
 * then either switches the current video fragment to that article or opens a new detail screen
 * carrying view-source params and a saved related-feed label.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.cell.ArticleListUtils;
import com.ss.android.application.article.detail.ArticleItemViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class VideoDetailFragment$12 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$12(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any other failure below is caught and printed, so a bad item makes
        // the click do nothing.
        if (view != null) {
            try {
                // The row's holder travels in the view tag. Any other tag type leaves holder null,
                // and the click is ignored.
                Object tag = view.getTag();
                ArticleItemViewHolder holder = null;
                if (tag instanceof ArticleItemViewHolder) {
                    holder = (ArticleItemViewHolder)tag;
                }

                // A row whose article is missing or has a groupId of 0 or below produces neither
                // an event nor navigation.
                if (holder != null && holder.article != null && holder.article.groupId > 0L) {
                    Map params = new HashMap();
                    params.put("View Section", "Related");
                    params.put("Group ID", holder.article.groupId);
                    params.put("Item ID", holder.article.itemId);
                    params.put("Aggr Type", holder.article.aggrType);
                    // A logExtra that is missing or isn't valid JSON is sent as an empty object.
                    JSONObject extraJson;
                    try {
                        extraJson = new JSONObject(holder.article.logExtra);
                    } catch (Exception ex) {
                        extraJson = new JSONObject();
                    }
                    this.fragment.sendEvent("Article Click", params, extraJson, false);
                    // Video articles go to switchToArticle. Other types open a new detail screen
                    // tagged "Related" as the source section.
                    if (ArticleListUtils.isVideoArticleType(holder.article.detailType)) {
                        this.fragment.switchToArticle(holder.article);
                    } else {
                        long groupId = holder.article.groupId;
                        long itemId = holder.article.itemId;
                        int aggrType = holder.article.aggrType;
                        int detailType = holder.article.detailType;
                        // extraJson is reused here. The event has already been sent, so the
                        // variable now holds fresh view-source params for the new screen.
                        extraJson = this.fragment.getViewSourceParams(false);
                        extraJson.put("Source Section", "Related");
                        // saveRelatedFeed takes the row position and returns the label that is
                        // passed as the last openDetail argument.
                        String sectionLabel = this.fragment.saveRelatedFeed(holder.position);
                        // logExtra is passed here as the raw string, not the parsed or empty JSON
                        // used for the event above.
                        VideoDetailFragment.openDetail(this.fragment.mContext, groupId, itemId, aggrType, detailType, holder.article.logExtra, extraJson.toString(), sectionLabel);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
