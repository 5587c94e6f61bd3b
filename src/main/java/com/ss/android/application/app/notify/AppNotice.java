/*
 * Carries a cross-app notice read from intent extras and turns it into a system notification.
 * decode must succeed first, because it sets the decoded flag that show and openAction both check;
 * on an undecoded instance they do nothing. show posts a notification whose tap broadcasts the
 * rule id, action URL and package to AppNoticeReceiver. openAction opens the action URL for the
 * stored package through AppUtils.openPackageUrl.
 */
package com.ss.android.application.app.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ss.android.article.base.R;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * 应用间通知数据结构
 */
public class AppNotice {
    private long ruleId;
    private int flags;
    public String packageName;
    public String title;
    public String ticker;
    public String content;
    public String actionUrl;
    private boolean decoded = false;

    /**
     * Returns true only on the first successful decode; a second call on a decoded instance
     * returns false without touching any field. The do/while(false) lets each failed check break
     * straight to the return. The rule id must be positive (an absent key reads as -1) and
     * action_url must be non-empty. Content is required only when requireContent is true. Title,
     * ticker and package are optional and overwrite their fields only when the key is present.
     */
    public boolean decode(Intent data, boolean requireContent) {
        boolean ret = false;
        do {
            if (decoded) {
                Logger.d("AppNotice", "try to re-decode an valid appnotice from intent");
                break;
            }

            if (data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ruleId = extras.getLong("rule_id", -1);
                        if (ruleId > 0) {
                            flags = 0;

                            actionUrl = extras.getString("action_url");
                            if (StringUtils.isEmpty(actionUrl)) {
                                break;
                            }

                            if (extras.containsKey("package")) {
                                packageName = extras.getString("package");
                            }

                            if (extras.containsKey("content")) {
                                content = extras.getString("content");
                            }

                            if (requireContent) {
                                if (StringUtils.isEmpty(content)) {
                                    break;
                                }
                            }

                            if (extras.containsKey("title")) {
                                title = extras.getString("title");
                            }

                            if (extras.containsKey("ticker")) {
                                ticker = extras.getString("ticker");
                            }

                            decoded = true;
                            ret = true;
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the extras is logged, and the method returns
                    // false.
                    Logger.info("AppNotice", "failed to decode from intent: " + e);
                }
            }
        } while (false);

        return ret;
    }


    /**
     * Posts nothing unless the notice is decoded and has a positive rule id, a non-empty action
     * URL and non-empty content. A notice decoded with requireContent false and no content can
     * therefore still be opened but is never shown. An empty title or ticker falls back to a
     * string resource.
     */
    public void show(Context context, NotificationManager notificationManager) {
        do {
            if (!decoded) {
                break;
            }

            if (context != null && notificationManager != null) {
                if (ruleId <= 0) {
                    // we require rule id
                    break;
                }

                if (StringUtils.isEmpty(actionUrl)) {
                    // we require action url
                    break;
                }

                if (StringUtils.isEmpty(content)) {
                    // we require content
                    break;
                }

                String title = this.title;
                if (StringUtils.isEmpty(title)) {
                    title = context.getString(R.string.app_notice_title);
                }

                String ticker = this.ticker;
                if (StringUtils.isEmpty(ticker)) {
                    ticker = context.getString(R.string.app_notice_ticker);
                }

                // Content, title and ticker are not copied into the broadcast; the receiver gets
                // only the rule id, action URL and package.
                Intent intent = new Intent(context, AppNoticeReceiver.class);
                intent.putExtra("rule_id", ruleId);
                intent.putExtra("action_url", actionUrl);
                intent.putExtra("package", packageName);
                // Putting the rule id in the data URI makes the intents of different rules
                // unequal. FLAG_UPDATE_CURRENT on one rule's PendingIntent then does not replace
                // another rule's extras; rule 7 gives .../notify/7.
                intent.setData(Uri.parse("snssdk://snssdk.com/notify/" + ruleId));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.status_icon)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                // The tag plus a fixed id gives each rule one notification slot: rule 7 uses tag
                // appnotice_7, and cancelling first makes a repeated notice replace the earlier
                // one.
                String tag = "appnotice_" + ruleId;
                try {
                    notificationManager.cancel(tag, R.id.notify_app_notice);
                    notificationManager.notify(tag, R.id.notify_app_notice, builder.build());
                } catch (Throwable th) {

                }
            }
        } while (false);
    }

    public void openAction(Context context) {
        if (!decoded) {
            return;
        }

        if (!StringUtils.isEmpty(actionUrl)) {
            AppUtils.openPackageUrl(context, packageName, actionUrl);
        }
    }
}
