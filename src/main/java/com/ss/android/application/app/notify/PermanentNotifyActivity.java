/*
 * Entry activity started from the permanent notification. onCreate reports the open to AppData,
 * runs handleAction on the launching intent and finishes at once. The detail action opens one
 * article, and the more action brings up the app's start page.
 */
package com.ss.android.application.app.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SingleAppData;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.utils.kit.Logger;

/**
 * 常驻通知应用启动界面
 */
public class PermanentNotifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.isDebug()) {
            Logger.info("PermanentNotifyActivity", "onCreate");
        }

        Intent intent = getIntent();
        if (intent != null) {
            AppData appData = AppData.getInstance();
            appData.onNotifyOpened(this);

            // finish is reached only when there is an intent; without one the activity stays open.
            handleAction(this, intent);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        try {
            // The article id must be positive (an absent key reads as 0). The article is removed
            // from PermanentNotifyManager before its detail page opens with source
            // click_notify_bar.
            if (action.equals("permanent_notify_action_detail")) {
                long articleID = intent.getLongExtra("group_id", 0);
                long itemId = intent.getLongExtra("item_id", 0);
                int aggrType = intent.getIntExtra("aggr_type", 0);
                if (articleID > 0) {
                    PermanentNotifyManager.getInstance(getApplicationContext())
                            .removeArticle(articleID);
                    DetailIntentFactory.getInstance().openDetail(PermanentNotifyActivity.this,
                            articleID, itemId, aggrType, "click_notify_bar", false);
                }
            } else if (action.equals("permanent_notify_action_more")) {
                // CLEAR_TOP together with SINGLE_TOP reuses an existing start page instance
                // instead of stacking a new one; category 0 and the source travel as extras.
                Intent startpage = SingleAppData.getSingleton().createIntent();
                startpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startpage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // FLAG_ACTIVITY_CLEAR_TASK, available from API level 11
                    startpage.addFlags(32768);
                }
                startpage.putExtra("open_category_name", "0");
                startpage.putExtra("from", "click_notify_bar");
                startActivity(startpage);
                // Closing the system dialogs collapses the notification shade after the start page
                // is launched.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        } catch (Exception e) {
            Log.w("PermanentNotifyActivity", "handleAction failed for " + action, e);
        }
    }
}
