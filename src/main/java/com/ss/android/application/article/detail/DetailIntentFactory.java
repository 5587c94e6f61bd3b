/*
 * Builds intents for the article and video detail screens and starts the article screen for one
 * item.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DetailIntentFactory {

    private static volatile DetailIntentFactory sInstance = null;

    /**
     * Lazy singleton using double-checked locking; volatile on sInstance lets other threads see
     * the instance only once it is fully built.
     */
    public static DetailIntentFactory getInstance() {
        if (sInstance == null) {
            synchronized (DetailIntentFactory.class) {
                if (sInstance == null) {
                    sInstance = new DetailIntentFactory();
                }
            }
        }

        return sInstance;
    }

    public Intent newDetailIntent(Context context) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        return intent;
    }

    public Intent newVideoDetailIntent(Context context) {
        Intent intent = new Intent(context, NewVideoDetailActivity.class);
        return intent;
    }

    /**
     * The extras tell the detail screen which group and item to show, their aggregation type, the
     * entry source and whether to jump to the comments.
     */
    public void openDetail(Context context, long groupId, long itemId, int aggrType,
                           String source, boolean isJumpComment) {
        Intent intent = newDetailIntent(context);
        intent.putExtra("view_single_id", true);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("detail_source", source);
        intent.putExtra("is_jump_comment", isJumpComment);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as an application or service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
