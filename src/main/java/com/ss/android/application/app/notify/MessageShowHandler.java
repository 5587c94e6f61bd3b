/*
 * Turns an incoming push payload into a direct app launch, an in-app alert dialog or a system
 * notification, and keeps a bounded, persisted list of the notifications it posted. showMessage is
 * the entry point: it parses the JSON into a PushMessage, filters already-read and duplicate
 * pushes, tries showInAppAlert, falls back to buildAndNotify, and finally calls recordNotify. Both
 * display paths resolve a launch intent the same way: open_url first, then app_data, then the
 * package launch intent. Both start that intent at once when the push's passThrough value is 0.
 * recordNotify trims notifyList by count and age, cancels trimmed notifications and saves the list
 * through SaveNotifyListTask, while loadNotifyList restores it on the first message.
 * notificationManager and notifyList are static state shared by all these calls.
 */
package com.ss.android.application.app.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.widget.RemoteViews;

import com.ss.android.article.base.R;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.app.splash.SplashActivityBase;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.debug.DebugLogger;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.MessageId;
import com.ss.android.utils.kit.ReflectUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageShowHandler {
    /**
     * Guards the SharedPreferences read in loadNotifyList and the write in saveNotifyList, which
     * runs on SaveNotifyListTask's background thread.
     */
    private static final Object lock = new Object();
    /**
     * Refreshed on every non-empty showMessage call; buildAndNotify posts and recordNotify cancels
     * through it, both under the tag "app_notify".
     */
    private static NotificationManager notificationManager;
    /**
     * Ids and times of posted notifications, changed only by recordNotify and loadNotifyList and
     * persisted as a JSON array of objects with id and time.
     */
    private static final List<NotifyEntry> notifyList = new ArrayList();
    /**
     * Set right after the first loadNotifyList, so the saved list is read once and later calls
     * work on the in-memory list.
     */
    private static volatile boolean initialized = false;
    // 按时间倒序排列，最新的记录在前
    private static final Comparator<NotifyEntry> recordComparator = new Comparator<NotifyEntry>() {
        @Override
        public int compare(NotifyEntry lhs, NotifyEntry rhs) {
            if (lhs.time == rhs.time) {
                return 0;
            }
            // Compares instead of subtracting, so a large long time difference can never overflow
            // the int result.
            return lhs.time > rhs.time ? -1 : 1;
        }
    };

    /**
     * Handles one raw push message. Empty input is ignored, and any exception, including malformed
     * JSON, is printed and the push is dropped. Steps run in this order: lazy load of the saved
     * list, parse, read-article filter, empty-content handling, duplicate check, display, then
     * recordNotify.
     */
    @TargetApi(17)
    public static void showMessage(Context context, String message, AppData mAppData) {

            try {
                if (!StringUtils.isEmpty(message)) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The saved list must be loaded before the first recordNotify, which would
                    // otherwise trim an empty list and save only the new entry over the stored
                    // one.
                    if (!initialized) {
                        loadNotifyList(context);
                        initialized = true;
                    }

                    Logger.debug("MessageShowHandler", "message received, msg is: " + message);
                    DebugLogger.log(context, "message received, msg is: " + message);
                    JSONObject jsonObject = new JSONObject(message);

                    if (Logger.isDebugEnabled())
                        Logger.debug("PushService MessageShowHandler", jsonObject.toString());

                    // Later decisions read the parsed fields: passThrough 0 means the push opens
                    // the app directly (see tryStartActivity), and a nonzero filter turns on the
                    // read-article and duplicate filters.
                    PushMessage mPushMessage = new PushMessage();
                    mPushMessage.parse(jsonObject);
                    String article_url = mPushMessage.openUrl;
                    int push_type = mPushMessage.passThrough;
                    int dedup_flag = mPushMessage.filter;
                    String msg = mPushMessage.content;
                    int msg_id = mPushMessage.notificationId;
                    String raw_json = mPushMessage.pushExtra;

                    // Probes screen and display state only to log it when debug logging is on. The
                    // display state is read by reflection on API 20 and up and stays -1 when
                    // unavailable, and any failure here is swallowed so delivery goes on.
                    try {
                        boolean interactive = true;
                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        interactive = pm.isScreenOn();

                        Integer displayState = -1;
                        if(Build.VERSION.SDK_INT >= 20) {
                            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                            Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
                            if(display != null) {
                                Object state = ReflectUtils.invokeMethod(Display.class, "getState", display);
                                if(state instanceof Integer) {
                                    displayState = (Integer)state;
                                }
                                if(Logger.isDebugEnabled()) {
                                    if (displayState != null)
                                        Logger.debug("PushService", "displayState = " + displayState);
                                }
                            }

                        }

                        JSONObject screenInfo = new JSONObject();
                        screenInfo.put("interactive_state", interactive);
                        if(displayState > -1)
                            screenInfo.put("display_state", displayState);

                        if(Logger.isDebugEnabled())
                            Logger.debug("PushService", "brightness = " + screenInfo.toString());

                    } catch (Exception e) {
                    }

                    // The read-article filter applies only when passThrough and filter are both
                    // nonzero; a hit tracks a "Push Filter" event built from the push extra with
                    // reason "Read Article" and stops.
                    if ((push_type != 0) && (dedup_flag != 0)) {
                        boolean isArticleRead = isArticleRead(article_url, mAppData);
                        if (isArticleRead) {
                            Logger.info("MessageShowHandler", "skip notify " + article_url);
                            DebugLogger.log(context, "skip notify " + article_url);
                            JSONObject event = new JSONObject(raw_json);
                            event.put("Push Filter Type", "Read Article");
                            AnalyticsManager.trackEvent(context, "Push Filter", event);
                            return;
                        }
                    }

                    // A push without content is never displayed: with passThrough 0 it only opens
                    // the app's launch activity, otherwise it is dropped without a filter event.
                    if (StringUtils.isEmpty(msg)) {
                        if (push_type == 0) {
                            launchApp(context);
                        }
                        return;
                    }

                    long now = System.currentTimeMillis();
                    // Because || short-circuits, isMessageExisted, which also reports the id to
                    // AppData, runs only when passThrough and filter are both nonzero; otherwise
                    // the message is always shown.
                    if(push_type == 0 || dedup_flag == 0 || !isMessageExisted(msg_id, now, mAppData)) {
                        // The in-app alert has priority; a system notification is built only when
                        // no alert was shown and no activity was started.
                        boolean bAlertShow = showInAppAlert(jsonObject, context, mAppData, mPushMessage);
                        if(!bAlertShow) {
                            buildAndNotify(jsonObject, context, mAppData, mPushMessage);
                        }
                        // Runs whichever path handled the push, including when buildAndNotify
                        // returned early without posting, so the id is recorded in all these
                        // cases.
                        recordNotify(context,  msg_id, mAppData);
                    }else {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("PushService MessageShowHandler", "drop exist message ");
                        }
                        DebugLogger.log(context, "MessageExisted drop exist message ");
                        // A duplicate inside the dedup window is dropped and tracked as "Push
                        // Filter" with reason "Duplicated Article".
                        JSONObject event = new JSONObject(raw_json);
                        event.put("Push Filter Type", "Duplicated Article");
                        AnalyticsManager.trackEvent(context, "Push Filter", event);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    /**
     * 处理直开
     * @param context
     */
    private static void launchApp(Context context) {
        // A null context or any Throwable makes this a no-op, so a content-less push never crashes
        // the handler.
        try {
            if (context == null) {
                return;
            }

            Intent intent = AppUtils.getLaunchIntentForPackage(context, context.getPackageName());
            if(intent != null) {
                // The context need not be an Activity, so the start needs a new task;
                // from_notification marks the launch as coming from a push.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_notification", true);
                context.startActivity(intent);
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * True only for a non-empty URL that AppData reports as read; any exception counts as unread,
     * so the push is not filtered.
     */
    private static boolean isArticleRead(String article_url, AppData mAppData) {
        try {
            return StringUtils.isEmpty(article_url) ? false : mAppData.hasReadArticle(article_url);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Tracks an event whose properties are the fields of push_extra merged into an empty object,
     * or no properties when push_extra is empty; any failure skips the event silently.
     */
    public static void reportEvent(Context context, String label, String push_extra) {
        try {
            JSONObject object = new JSONObject();
            if (!StringUtils.isEmpty(push_extra)) {
                object = AppUtils.mergeJson(object, push_extra);
            }
            AnalyticsManager.trackEvent(context, label, object);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Matches a device build by a marker in Build.DISPLAY or Build.USER; on a match buildAndNotify
     * uses the standard big-text branch instead of the custom layout. Any exception returns false.
     */
    private static boolean isFlymeOs() {
        try {
            if (((Build.DISPLAY.indexOf("Flyme") >= 0) || (Build.USER.equals("flyme")))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
        }
        return false;
    }
    /**
     * Posts a system notification for the push. It stops with a "Notification Disabled" filter
     * event when notifications are off, and stops silently when no launch intent resolves or
     * passThrough 0 already started the activity. Only showMessage calls it, after its
     * empty-content check, so msg is non-empty here.
     */
    private static void buildAndNotify(final JSONObject jsonObject, Context context, AppData mAppData, PushMessage mPushMessage) {

        Intent launchIntent = null;
        String package_name = context.getPackageName();

        if (mPushMessage != null){
            if (!NotifyPermissionHelper.isNotificationEnabled(context)) {
                try {
                    Logger.info("MessageShowHandler", "notification disabled");
                    DebugLogger.log(context, "notification disabled");
                    JSONObject event = new JSONObject(mPushMessage.pushExtra);
                    event.put("Push Filter Type", "Notification Disabled");
                    AnalyticsManager.trackEvent(context, "Push Filter", event);
                    return;
                } catch (JSONException e) {
                    Logger.logException(e);
                    return;
                }
            }

            String title = mPushMessage.title;
            String msg = mPushMessage.content;
            int msg_id = mPushMessage.notificationId;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if(StringUtils.isEmpty(title)){
                title = context.getString(R.string.app_notify_title);
            }
            long now = System.currentTimeMillis();
            builder.setTicker(title).setSmallIcon(R.drawable.status_icon).setAutoCancel(true);
            // use_led defaults to false; when set, the LED blinks green, 1000 ms on and 2500 ms
            // off.
            if (ApiResponse.optBoolean(jsonObject, "use_led", false)) {
                builder.setLights(Color.GREEN, 1000, 2500);
            }

            // Wraps an empty Intent and serves only as the full-screen intent on API above 20; the
            // tap target is the contentIntent set further down.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 134217728 | PendingIntent.FLAG_IMMUTABLE);
            // Content of 15 characters or fewer takes the big-text branch; a 19-character message
            // takes the custom layout unless the API level is 8 or lower or the build check
            // matches.
            boolean bNoBigView = msg.length() <= 15;
            Notification notification = null;

            if ((Build.VERSION.SDK_INT > 8) && !bNoBigView && !isFlymeOs()) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String str_time = sdf.format(new Date(now));
                // The custom layout shows the title, the text and the current time as HH:mm; it
                // replaces the builder's content view after build().
                RemoteViews remoteViews = new RemoteViews(package_name, R.layout.notification_text);
                remoteViews.setTextViewText(R.id.title, title);
                remoteViews.setTextViewText(R.id.text, msg);
                remoteViews.setTextViewText(R.id.time, str_time);
                if(Build.VERSION.SDK_INT>20) {
                    builder.setFullScreenIntent(pendingIntent, true);
                    try {
                        // The background color is set by method name through RemoteViews; on
                        // failure the layout keeps its default background.
                        remoteViews.setInt(R.id.root, "setBackgroundColor", context.getResources().getColor(R.color.notification_material_background_color));
                    } catch (Throwable tr){
                    }
                }
                notification = builder.build();
                notification.contentView = remoteViews;
            } else {

                // The app icon becomes the large icon only when its drawable is a BitmapDrawable;
                // otherwise null is passed.
                Bitmap largeIcon = null;
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon);
                if (drawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) drawable).getBitmap();
                }
                builder.setContentTitle(title).setContentText(msg).setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg)).setLargeIcon(largeIcon).setWhen(now);

                if(Build.VERSION.SDK_INT > 20) {builder.setFullScreenIntent(pendingIntent, true);}
                notification = builder.build();
            }
            // push_extra travels in the launch intent and in the show event, so show, tap and
            // ignore reports carry the same push data.
            String push_extra = jsonObject.optString("push_extra");
            try {
                boolean preload_point = jsonObject.optInt("preload_article", 0) > 0;
                String open_url = jsonObject.optString("open_url");
                if (!StringUtils.isEmpty(open_url)) {
                    Uri uri = Uri.parse(open_url);
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    if ("sslocal".equals(scheme) && "webview".equals(host)) {
                        launchIntent = AppSchemaBaseActivity.createBrowserIntent(context, uri);
                    } else {
                        if("sslocal".equals(scheme)) {
                            open_url = AppSchemaBaseActivity.normalizeScheme(open_url);
                            uri = Uri.parse(open_url);
                        }
                        launchIntent = new Intent();
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setData(uri);

                        mAppData.trackSchemeOpen(open_url, preload_point, "Notification");
                    }

                } else {
                    JSONObject appData = jsonObject.optJSONObject("app_data");
                    if (appData != null) {
                        int t = appData.optInt("t", 0);
                        int p = appData.optInt("p", 0);
                        long uid = appData.optLong("uid", 0);
                        if (launchIntent == null) launchIntent = mAppData.createNotifyIntent(context, t, p, appData, preload_point);
                        if ((launchIntent != null) && (StringUtils.isEmpty(launchIntent.getDataString())))
                            launchIntent.setData(Uri.parse("ssnotify://common/" + t + p + uid));
                    }
                }
                if(launchIntent == null) launchIntent = AppUtils.getLaunchIntentForPackage(context, context.getPackageName());
                int msg_from = 1;
                // With no resolvable intent nothing is posted, though showMessage still records
                // the id.
                if (launchIntent == null) return;
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("from_notification", true);
                // msg_from is 1 for the system notification and 2 for the in-app alert.
                launchIntent.putExtra("msg_from", msg_from);
                launchIntent.putExtra("msg_id", msg_id);
                launchIntent.putExtra("message_push_extra",push_extra);
                // With passThrough 0 the activity is started at once, and the notification is
                // neither posted nor reported.
                final boolean result = tryStartActivity(mPushMessage.passThrough, context, launchIntent);
                if(result) {
                    return;
                }

                if (jsonObject.optInt("sound", 0) > 0)
                    notification.defaults = NotificationCompat.DEFAULT_SOUND;
                // Request code msg_id gives one PendingIntent per message id, and
                // FLAG_UPDATE_CURRENT refreshes its extras when the same id is pushed again.
                notification.contentIntent = PendingIntent.getActivity(context, msg_id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            } catch (Exception e) {
                // Any failure while resolving the intent abandons the notification.
                Log.w("MessageShowHandler", "can not get launch intent: " + e);
                DebugLogger.log(context, "can not get launch intent: " + e);
                return;
            }
            try {
                // Tag "app_notify" with msg_id matches the cancel in recordNotify, and a push
                // whose id is already showing replaces it. The show event is tracked only after
                // notify succeeds.
                notificationManager.notify("app_notify", msg_id, notification);
                reportEvent(context, "Push Notify Show", push_extra);
            } catch (Exception e) {
                DebugLogger.log(context, "notify exception: " + e);
            }

        }
    }

    /**
     * A null AppData counts as new; showInAppAlert skips its alert for a URL AppData reports as
     * not new, so the push falls back to the system notification.
     */
    private static boolean isNewArticle(String article_url, AppData mAppData) {
        boolean bNewArticle = true;
         if (mAppData != null) {
             bNewArticle = mAppData.isNewArticle(article_url);
         }
        return bNewArticle;
    }


    /**
     * Tries to handle the push inside the running app. It returns true when the launch intent was
     * started directly or an alert dialog was shown, and false to make showMessage post a system
     * notification. It declines when AppData is null, no activity is current, the current activity
     * is a splash screen, or the article is not new.
     */
    private static boolean showInAppAlert(JSONObject jsonObject, Context context, AppData mAppData, PushMessage mPushMessage) {

        if (mAppData == null) return false;

        Activity activity = mAppData.getCurrentActivity();
        if((activity == null) || (activity instanceof SplashActivityBase)) return false;

        final String package_name = context.getPackageName();
        String title = mPushMessage.title;
        String msg = mPushMessage.content;

        if(StringUtils.isEmpty(title)){
            title = context.getString(R.string.app_notify_title);
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String str_time = sdf.format(new Date(now));

        try {
            Intent launchIntent = null;
            final int msg_id = mPushMessage.notificationId;
            boolean preload_point = mPushMessage.preloadArticle > 0;

            String open_url = mPushMessage.openUrl;

            String push_extra = mPushMessage.pushExtra;
            boolean bNewArticle = isNewArticle(open_url, mAppData);
            if(!bNewArticle) return false;
            if (!StringUtils.isEmpty(open_url)) {
                Uri uri = Uri.parse(open_url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sslocal".equals(scheme) && "webview".equals(host)) {
                    launchIntent = AppSchemaBaseActivity.createBrowserIntent(context, uri);
                } else {
                    if ("sslocal".equals(scheme)) {
                        open_url = AppSchemaBaseActivity.normalizeScheme(open_url);
                        uri = Uri.parse(open_url);
                    }
                    launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    // The is_from_self check uses the scheme parsed before normalization, not the
                    // normalized URL.
                    if (AppSchemaBaseActivity.isAppScheme(scheme)) {
                        launchIntent.putExtra("is_from_self", true);
                    }
                    launchIntent.setData(uri);

                    // Tracked as an "Alert" scheme open before the dialog is tried; if no dialog
                    // is shown, buildAndNotify tracks the same URL again as a "Notification" open.
                    mAppData.trackSchemeOpen(open_url, preload_point, "Alert");
                }
            } else {
                JSONObject appData = jsonObject.optJSONObject("app_data");
                if (appData != null) {
                    int t = appData.optInt("t", 0);
                    int p = appData.optInt("p", 0);
                    long uid = appData.optLong("uid", 0);
                    if (launchIntent == null)
                        launchIntent = mAppData.createNotifyIntent(context, t, p, appData, preload_point);
                    if ((launchIntent != null) && (StringUtils.isEmpty(launchIntent.getDataString())))
                        launchIntent.setData(Uri.parse("ssnotify://common/" + t + p + uid));
                }
            }

            if (launchIntent == null)
                launchIntent = AppUtils.getLaunchIntentForPackage(context, package_name);
            if (launchIntent == null) return false;
            final int msg_from = 2;
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_notification", true);
            launchIntent.putExtra("msg_from", msg_from);
            launchIntent.putExtra("msg_id", msg_id);
            launchIntent.putExtra("message_push_extra", push_extra);
            // passThrough 0 starts the activity and counts as handled; otherwise the dialog
            // decides, and its false, for example while another dialog is showing, sends the push
            // to a system notification.
            if (tryStartActivity(mPushMessage.passThrough, context, launchIntent)) return true;
            boolean shown = PushAlertDialog.showAlertDialog(title, msg, str_time, launchIntent, msg_id);
            return shown;
        } catch (Exception e) {
            Log.w("MessageShowHandler", "can not get launch intent: " + e);
            DebugLogger.log(context, "can not get launch intent: " + e);
            return false;
        }
    }

    /**
     * Starts the intent only when push_type is 0; a failed start is printed and returns false, so
     * the caller falls back to the dialog or the notification.
     */
    private static boolean tryStartActivity(int push_type, Context context, Intent launchIntent) {
        try {
            boolean bStartActivity = push_type == 0;
            if (bStartActivity) {
                context.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    // 维护系统notification，总数量不超过某个限制，保留时间不超过某个限制
    private static void recordNotify(Context context, int id, AppData appData) {
        // 移除相同id记录，如果存在记录
        for (Iterator<NotifyEntry> itor = notifyList.iterator(); itor.hasNext();) {
            NotifyEntry ne = itor.next();
            // Removing an entry with the same id first keeps each id in the list once, with its
            // newest time.
            if (ne.id == id) itor.remove();
        }

        final int DEFAULT_MAX_NOTIFY_COUNT = 5;
        final int DEFAULT_KEEP_NOTIFY_COUNT = 2;
        final long DEFAULT_NOTIFY_FRESH_PERIOD = 1800;

        int hard_limit_count = 10;  // 固定的硬限制
        int keep_count = appData.getKeepNotifyCount();
        int max_count = appData.getMaxNotifyCount();
        long fresh_period = appData.getNotifyFreshPeriod();

        // 最大保留数量，不要超过上限， 默认为5
        if (max_count <= 0) {
            max_count = DEFAULT_MAX_NOTIFY_COUNT;
        } else if (max_count > hard_limit_count) {
            max_count = hard_limit_count;
        }

        // 保留数量，不要超过上限，默认为2
        if (keep_count < 1) {
            keep_count = DEFAULT_KEEP_NOTIFY_COUNT;
        } else if (keep_count > hard_limit_count){
            keep_count = hard_limit_count;
        }

        final long min_period = 600;
        final long max_period = 259200;
        // 保留时长，默认为半小时，不要小于10分钟， 不要大于3天
        if (fresh_period <= 0) {
            fresh_period = DEFAULT_NOTIFY_FRESH_PERIOD;
        } else if (fresh_period < min_period) {
            fresh_period = min_period;
        } else if (fresh_period > max_period) {
            fresh_period = max_period;
        }
        // Converted to milliseconds for comparison with currentTimeMillis: a setting of 300
        // seconds is raised to 600 and becomes 600000 ms, and 0 falls back to 1800000 ms.
        fresh_period *= 1000;

        // 移除超过最大限制数量或者超过指定时间的记录
        int keep_index = keep_count - 1;
        int max_index = max_count - 1;
        long now = System.currentTimeMillis();
        try {
            int count = notifyList.size();
            if (count > keep_index) {
                // Newest-first order lets the loop walk from the oldest entry and stop at the
                // first one that is fresh and below max_index, since every entry before it is
                // newer. For six entries aged 5, 10, 20, 40, 50 and 60 minutes under the defaults,
                // indices 5 and 4 go by count, index 3 (40 min) goes by age, and the loop stops at
                // index 2.
                Collections.sort(notifyList, recordComparator);
                for (int i = count - 1; i >= keep_index; --i) {
                    NotifyEntry notify = notifyList.get(i);
                    if (!((now - notify.time > fresh_period) || (i >= max_index))) {
                        break;
                    }

                    notifyList.remove(i);

                    try {
                        Logger.info("MessageShowHandler", "cancel notify " + notify.id);
                        // Uses the same tag as notify, so trimmed entries also leave the status
                        // bar; cancel failures are ignored.
                        notificationManager.cancel("app_notify", notify.id);
                    } catch (Exception exception) {
                        // no need to handle this
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("MessageShowHandler", "check notify list exception: " + e);
        }

        // 写入当前的系统通告id、时间
        notifyList.add(new NotifyEntry(id, now));

        // 异步写入
        try {
            JSONArray ar = new JSONArray();
            for (NotifyEntry record : notifyList) {
                JSONObject obj = new JSONObject();
                obj.put("id", record.id);
                obj.put("time", record.time);
                ar.put(obj);
            }

            String str = ar.toString();
            // SaveNotifyListTask hands this JSON text to saveNotifyList in the background; if
            // building or starting it throws, the earlier saved list stays.
            new SaveNotifyListTask(context).execute(str);
        } catch (Exception exception) {
            // no need to handle this
        }
    }

    /**
     * Writes the serialized list with a synchronous commit under lock; SaveNotifyListTask calls it
     * from its background thread.
     */
    static void saveNotifyList(Context context, String value) {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences("app_notify_info", 0);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("notify_list", value);
            ed.commit();
        }
    }

    /**
     * Reads the saved list under lock. Entries with id 0 or less are skipped, and a missing time
     * reads as 0, which the age check in recordNotify treats as expired. A parse error keeps the
     * entries read before it.
     */
    private static void loadNotifyList(Context context) {
        String value = null;
        List<NotifyEntry> list = new ArrayList<>();

        try {
            synchronized (lock) {
                SharedPreferences prefs = context.getSharedPreferences("app_notify_info", 0);
                value = prefs.getString("notify_list", null);
            }

            if (!StringUtils.isEmpty(value)) {
                JSONArray ar = new JSONArray(value);
                int count = ar.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject obj = ar.getJSONObject(i);
                    long time = obj.optLong("time", 0L);
                    int id = obj.optInt("id", 0);
                    if (id > 0) {
                        list.add(new NotifyEntry(id, time));
                    }
                }
            }
        } catch (Exception exception) {
            // no need to handle
        }

        // An empty result leaves the in-memory list untouched instead of clearing it.
        if (!list.isEmpty()) {
            try {
                notifyList.clear();
                notifyList.addAll(list);
            } catch (Exception e) {
                // no need to handle
            }
        }
    }

    /**
     * Asks AppData whether this id was seen, but treats an id last received more than 12 hours
     * before as new. A gap of 13 hours (46800000 ms) exceeds 43200000 ms, so that push is shown
     * again.
     */
    private static boolean isMessageExisted(long msgId, long now, AppData mAppData) {
        if (Logger.isDebugEnabled())
            Logger.debug("PushService MessageShowHandler", "handleMessageExisted");

       MessageId messageId =  mAppData.createMessageId(msgId, now);
       boolean existed = mAppData.isMessageExisted(messageId);
       if (existed) {
           MessageId lastMessageId = mAppData.getLastMessageId(messageId);
           if (lastMessageId != null) {
               if (Logger.isDebugEnabled()) {
                   Logger.debug("PushService MessageShowHandler", " messageId.receive_time - lastMessageId.receive_time = " + String.valueOf(messageId.receiveTime - lastMessageId.receiveTime));
               }
               if (messageId.receiveTime - lastMessageId.receiveTime > 12 * 60 * 60 * 1000) {
                   existed = false;
               }
           }
       }
       // The MessageId is handed to AppData on every call, whether or not it had been seen.
       Message msg = new Message();
       msg.what = 10010;
       msg.arg1 = 1;
       msg.obj = messageId;
       mAppData.sendMessage(msg);
       return existed;
    }


}
