/*
 * Keeps one ongoing notification that rotates through a batch of feed articles and refreshes that
 * batch in the background. loadArticles fetches a list on an AsyncTask, either from the server or
 * by falling back to cached feed data. Its onPostExecute swaps in the new list, restarts a
 * MSG_REFRESH_UI loop that shows one article per tick, and schedules the next MSG_REFRESH_HTTP
 * load based on the network type. A receiver for connectivity and screen-on events starts a load
 * whenever the network is available. Every entry point first calls stopIfDisabled, which cancels
 * the notification and clears both message loops once the permanent-notify setting is off.
 */
package com.ss.android.application.app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.compat.AsyncTaskCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermanentNotifyManager implements MessageCallback {
    /**
     * Base URI for the notification's intents; ids 0 and 1 are appended so the detail and "more"
     * intents carry different data and don't overwrite each other, even though both use request
     * code 0 with FLAG_UPDATE_CURRENT.
     */
    public static final Uri permanentUri = Uri.parse(
        ContentResolver.SCHEME_CONTENT + "://com.ss.android.article.base/all_permanent_notifys");

    /**
     * Set when server data is accepted, or from the cached feed's read time clamped to now; it is
     * only written in the code shown here.
     */
    private long lastFetchTime = 0l;

    /**
     * Articles of the current batch keyed by group id; once it is empty, the next UI tick reloads
     * instead of showing another article, so removeArticle can drain it.
     */
    @SuppressLint("UseSparseArrays") final Map<Long, CellRef> pendingArticles
        = new HashMap<Long, CellRef>();
    /**
     * Rotation list from the last successful load; while it is null, handleMsg ignores UI ticks
     * and refresh loads instead of rotating.
     */
    List<CellRef> articles;
    /**
     * Starts at -1 so the first increment shows index 0; it is reset to -1 after each load.
     */
    int currentIndex = -1;
    final Context context;
    final AppData settings;
    /**
     * Bound to the main looper, so handleMsg runs on the same thread as the loader's onPostExecute
     * and the two never interleave while changing the article state.
     */
    final MessageHandler handler;

    private final NotificationManager notificationManager;
    private final RelativeTimeFormatter timeFormatter;

    private static PermanentNotifyManager sInstance = null;

    private static final int MSG_REFRESH_UI = 1;
    private static final int MSG_REFRESH_HTTP = 2;

    /**
     * Stores the application context so the singleton doesn't keep an Activity alive.
     */
    public static synchronized PermanentNotifyManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PermanentNotifyManager(context.getApplicationContext());
        return sInstance;
    }

    private PermanentNotifyManager(Context context) {
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.settings = AppData.getInstance();
        this.timeFormatter = new RelativeTimeFormatter(context);
        // Registration failures are swallowed; the notification still works through refresh and
        // loadArticles calls, but without automatic reloads on network or screen events.
        try {
            // register connectivity and screen-on receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // connected
            intentFilter.addAction(Intent.ACTION_SCREEN_ON); // turn screen on
            context.getApplicationContext().registerReceiver(this.connectivityReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // event ignored if disabled
            if (stopIfDisabled())
                return;
            if (context == null || intent == null)
                return;
            if (!settings.isNotifyEnabled())
                return;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || Intent.ACTION_SCREEN_ON.equals(action)) {
                // Only loads when there is a connection, because fetchArticles would otherwise
                // fall back to cache and the mobile or Wi-Fi reschedule would not happen.
                if (NetworkUtils.isNetworkAvailable(context))
                    loadArticles();
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        if (stopIfDisabled())
            return;
        // Until a load has set `articles`, UI ticks are dropped; MSG_REFRESH_HTTP still loads.
        if (msg == null || context == null || (articles == null && msg.what != MSG_REFRESH_HTTP))
            return;
        if (!settings.isNotifyEnabled())
            return;
        try {
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    if (pendingArticles == null || pendingArticles.isEmpty()) {
                        // out of pending articles. load again
                        loadArticles();
                        return;
                    }
                    // Wraps around the list: with 3 articles the index goes -1→0, 1, 2, 0, …
                    currentIndex = (++currentIndex) % articles.size();
                    showNotification(articles.get(currentIndex));
                    // The setting is in seconds; e.g. 60 gives a 60000 ms delay before the next
                    // tick, which keeps the loop running until a stop check or cancelNotification
                    // removes it.
                    int uiRefreshInterval = settings.getPermanentNotifyRefreshInterval() * 1000;
                    // loop
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, uiRefreshInterval);
                    break;
                case MSG_REFRESH_HTTP:
                    loadArticles();
                    break;
            }
        } catch (Exception e) {
            // protect from crash
        }
    }

    private void showNotification(CellRef cellRef) {
        if (stopIfDisabled())
            return;
        if (context == null || cellRef == null || !cellRef.isArticleCell())
            return;
        if (!settings.isNotifyEnabled())
            return;
        try {
            final Article article = cellRef.article;
            // 1. construct builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 1.1 system required
            final long when = System.currentTimeMillis();
            // Ongoing so the user can't swipe it away; it goes only through cancelNotification.
            builder.setOngoing(true);
            builder.setWhen(when);
            builder.setSmallIcon(R.drawable.status_icon);
            // 1.2 content view
            RemoteViews remoteContentView = new RemoteViews(
                context.getPackageName(), R.layout.permanent_notification_layout);

            remoteContentView.setImageViewResource(R.id.icon, R.drawable.icon);
            remoteContentView.setTextViewText(R.id.title, article.title);

            String commentStr = context.getString(R.string.permanent_comment_prefix) + CountFormatter.formatCount(context, article.commentCount);
            remoteContentView.setTextViewText(R.id.comment, commentStr);
            // behotTime is divided by 1000 before it is handed to the relative-time formatter.
            String timeText = timeFormatter.formatTime(article.behotTime / 1000);
            remoteContentView.setTextViewText(R.id.date, timeText);

            Uri uri = ContentUris.withAppendedId(permanentUri, 0);
            Intent contentIntent = new Intent("permanent_notify_action_detail",
                uri,
                context,
                PermanentNotifyActivity.class);
            contentIntent.putExtra("group_id", article.groupId);
            contentIntent.putExtra("item_id", article.itemId);
            contentIntent.putExtra("aggr_type", article.aggrType);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            // 1.3 action
            uri = ContentUris.withAppendedId(permanentUri, 1);
            Intent actionMoreIntent = new Intent("permanent_notify_action_more",
                uri,
                context,
                PermanentNotifyActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, actionMoreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteContentView.setOnClickPendingIntent(R.id.action, pendingIntent);
            // On SDK levels below 11 the "more" button is hidden, while its click intent is still
            // set.
            if (Build.VERSION.SDK_INT < 11)
                // hide action button
                remoteContentView.setViewVisibility(R.id.action, View.GONE);
            else
                // show action button
                remoteContentView.setViewVisibility(R.id.action, View.VISIBLE);
            // 2. create using builder
            Notification note = builder.build();
            // The custom layout is assigned after build(), so it replaces whatever content view
            // the builder produced.
            note.contentView = remoteContentView;
            // 3. show
            final String tag = "ss_permanent_notify";
            final int id = 0;
            notificationManager.notify(tag, id, note);
        } catch (Throwable e) {
        }
    }

    public void cancelNotification() {
        // Both message types are removed first so neither the UI rotation nor the reload timer
        // starts the loop again after the cancel.
        handler.removeMessages(MSG_REFRESH_UI);
        handler.removeMessages(MSG_REFRESH_HTTP);
        final String tag = "ss_permanent_notify";
        final int id = 0;
        notificationManager.cancel(tag, id);
    }

    /**
     * Has the side effect of cancelling the notification and loops whenever the setting is off, so
     * each caller can return right away without any cleanup of its own.
     */
    final boolean stopIfDisabled() {
        boolean stop = false;
        if (!settings.isPermanentNotifyEnabled()) {
            cancelNotification();
            stop = true;
        }
        return stop;
    }

    public void refresh() {
        if (stopIfDisabled())
            return;
        if (!settings.isNotifyEnabled())
            return;
        if (articles != null) {
            // The pending tick is removed before the immediate one is sent so that only one
            // rotation loop keeps running.
            handler.removeMessages(MSG_REFRESH_UI);
            handler.sendEmptyMessage(MSG_REFRESH_UI);
        } else {
            loadArticles();
        }
    }

    /**
     * Remove an article from the permanent notify rotation.
     *
     * @param groupId group id of the article
     */
    public void removeArticle(final long groupId) {
        if (pendingArticles != null) {
            pendingArticles.remove(groupId);
        }
    }

    public void loadArticles() {
        if (stopIfDisabled())
            return;
        if (!settings.isNotifyEnabled())
            return;

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            private List<CellRef> fetchedArticles;

            @SuppressLint("UseSparseArrays")
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // fetch data
                    int itemCount = settings.getPermanentNotifyRefreshCount();
                    List<CellRef> newArticles = fetchArticles(itemCount);
                    boolean ok = false;
                    if (newArticles != null && !newArticles.isEmpty()) {
                        fetchedArticles = newArticles;
                        ok = true;
                    }
                    return ok;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On success the list is replaced wholesale and the map is rebuilt from its
                // article cells, skipping null cells and cells without an article.
                if (result.equals(true)) {
                    // replace old data with new
                    articles = fetchedArticles;

                    pendingArticles.clear();
                    for (CellRef cell : fetchedArticles) {
                        if (cell == null) {
                            continue;
                        }
                        if (cell.isArticleCell() && cell.article != null) {
                            pendingArticles.put(cell.article.groupId, cell);
                        }
                    }
                    currentIndex = -1;
                    // Restarts rotation at the first new article at once instead of waiting for
                    // the old tick.
                    handler.removeMessages(MSG_REFRESH_UI);
                    handler.sendEmptyMessage(MSG_REFRESH_UI);
                }
                // set next round
                handler.removeMessages(MSG_REFRESH_HTTP);
                long nextLoadTime = 0;
                // Wi-Fi takes precedence over mobile; e.g. a Wi-Fi setting of 1800 schedules the
                // next load after 1800000 ms. With no network the delay stays 0, no load is
                // scheduled, and the connectivity receiver has to restart loading.
                if (NetworkUtils.isWifi(context))
                    nextLoadTime = settings.getPermanentNotifyWifiRefreshInterval() * 1000;
                else if (NetworkUtils.isNetworkAvailable(context))
                    nextLoadTime = settings.getPermanentNotifyMobileRefreshInterval() * 1000;
                if (nextLoadTime > 0)
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_HTTP, nextLoadTime);
            }
        };

        AsyncTaskCompat.execute(task);
    }

    private List<CellRef> fetchArticles(int itemCount) {
        if (stopIfDisabled())
            return null;
        if (!settings.isNotifyEnabled())
            return null;
        try {
            List<CellRef> result = null;
            FeedItem item = null;
            final boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
            final long now = System.currentTimeMillis();

            // cache
            item = fetchFeed(itemCount, true, 0);
            long minTime = hasItems(item) ? item.publishTime : 0;
            // fetch server
            if (isNetworkConnected) {
                item = fetchFeed(itemCount, false, minTime);
                // Server data is used only when it has items and is flagged pinned; otherwise the
                // cache is read again, because the server response has replaced the earlier cache
                // result in item.
                if (hasItems(item) && item.pinned) {
                    // use fetch server data
                    lastFetchTime = System.currentTimeMillis();
                    result = item.relatedItems;
                    return result;
                } else {
                    // rollback to cache data
                    item = fetchFeed(itemCount, true, 0);
                }
            }
            // take the last fetch time from the cached data
            if (hasItems(item) && item.readTime > 0l) {
                lastFetchTime = item.readTime;
                // A read time in the future is clamped to the current time.
                if (lastFetchTime > now)
                    // fix future time
                    lastFetchTime = now;
            }
            // With no network, this returns the first cache read.
            if (item != null)
                result = item.relatedItems;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private FeedItem fetchFeed(int count, boolean cache, long time) {
        if (stopIfDisabled())
            return null;
        if (context == null)
            return null;
        if (!settings.isNotifyEnabled())
            return null;
        // A count of zero or below falls back to 5 items.
        if (count <= 0)
            count = 5;
        FeedItem item = null;
        try {
            // Cache reads ignore the time bound and always pass 0.
            if (cache)
                time = 0;
            item = new FeedItem(0, "0", cache, time, 0, count, false, false, "permanent_notify",
                null);
            boolean ok = ArticleQueryTask.query(context, item);
            // A failed query returns null rather than a partly filled item, so callers only need
            // to check for null or empty lists.
            if (ok) {
            } else {
                item = null;
            }
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    private boolean hasItems(FeedItem response) {
        return response != null && response.relatedItems != null && !response.relatedItems.isEmpty();
    }
}
