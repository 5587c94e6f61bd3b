/*
 * Click handler for related-article rows. It reads the ArticleItemViewHolder tagged on the clicked
 * view, logs an "Article Click" event with the row's ids, then opens that article's detail page.
 * The page is given view-source JSON marked "Related" and an item-id string built from the row
 * position.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

import com.ss.android.application.article.detail.ArticleItemViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ArticleDetailFragment$22 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$22(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v != null) {
            // Any failure in the block, including JSON puts or opening the page, is printed and
            // swallowed.
            try {
                Object obj = v.getTag();
                ArticleItemViewHolder holder = obj instanceof ArticleItemViewHolder ? (ArticleItemViewHolder) obj : null;
                // Rows without an article, or with a groupId of 0 or less, do nothing.
                if (holder != null && holder.article != null && holder.article.groupId > 0L) {
                    Map<String, Object> buried = new HashMap();
                    buried.put("View Section", "Related");
                    buried.put("Group ID", Long.valueOf(holder.article.groupId));
                    buried.put("Item ID", Long.valueOf(holder.article.itemId));
                    buried.put("Aggr Type", Integer.valueOf(holder.article.aggrType));
                    // Malformed extraJson throws here; only the event is skipped, the navigation
                    // below still runs.
                    try {
                        JSONObject junk = new JSONObject(holder.article.logExtra);
                        this.this$0.logEvent("Article Click", buried, junk, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long groupId = holder.article.groupId;
                    long itemId = holder.article.itemId;
                    int aggrType = holder.article.aggrType;
                    int detailType = holder.article.detailType;
                    // The view-source JSON is built with false and then has "Source Section" set
                    // to "Related" before being serialized for the next page.
                    JSONObject json = this.this$0.getViewSourceJson(false);
                    json.put("Source Section", "Related");
                    // The row's position is turned into the item-id string handed to openDetail.
                    String position = this.this$0.buildItemIds(holder.position);
                    ArticleDetailFragment.openDetail(this.this$0.context, groupId, itemId, aggrType, detailType, holder.article.logExtra, json.toString(), position);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
