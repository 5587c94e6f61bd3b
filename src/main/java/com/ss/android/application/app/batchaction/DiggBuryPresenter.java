/*
 * Binds a digg and a bury TextView to an ArticleBase. A vote is applied locally at once and then
 * sent to the server. The class also records and sends comment, alert, id and custom actions.
 * Votes go through sendAction, which records the action in AppData and starts an ActionSendThread.
 * The other actions build an ActionRecord, store it, and start an ActionSendTask. Both kinds of
 * thread report back through a MessageHandler to handleMsg, which routes 1005/1006 to
 * handleSendResult and 1053/1054 to handleActionResult. Without network no thread starts, so only
 * the recorded copy remains.
 */
package com.ss.android.application.app.batchaction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.hint.HintHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DiggBuryPresenter implements MessageCallback {
    /**
     * Notified only for ActionRecord sends from ActionSendTask, never for votes.
     */
    public ActionResultListener listener;
    /**
     * Non-null only when the constructor's context implements HintHost; showHint falls back to a
     * toast otherwise.
     */
    protected final HintHost activityHost;
    protected final Context context;
    protected final SpipeData actionManager;
    protected final AppData appActionManager;
    protected final TextView diggView;
    protected final TextView buryView;
    protected ArticleBase article;
    /**
     * Send threads post their results to this handler, which calls handleMsg on this presenter.
     */
    protected final Handler handler = new MessageHandler(this);
    /**
     * performAction passes this as min_time; it stays 0 unless assigned elsewhere.
     */
    protected long lastTime;
    protected final View.OnClickListener diggClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DiggBuryPresenter.this.onActionClick(true);
        }
    };
    protected final View.OnClickListener buryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DiggBuryPresenter.this.onActionClick(false);
        }
    };
    /**
     * While true, updateState leaves the enabled state of both views unchanged.
     */
    protected boolean locked;
    /**
     * Set only when the context is an Activity. handleSendResult uses it to check expired
     * platforms only while that activity is a resumed FragmentHost.
     */
    private WeakReference<Activity> activityRef;
    String diggFormat;
    String buryFormat;
    String diggDoneFormat;
    String buryDoneFormat;

    public DiggBuryPresenter(Context context, AppData appActionManager, TextView diggView, TextView buryView) {
        if (context instanceof HintHost) {
            this.activityHost = (HintHost) context;
        } else {
            this.activityHost = null;
        }
        // The application context is kept for toasts, strings and the send threads. The caller's
        // context is only used to load the formats and to check for HintHost and Activity.
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
        this.actionManager = SpipeData.getInstance();
        this.appActionManager = appActionManager;
        this.diggView = diggView;
        this.buryView = buryView;
        this.article = null;
        if (this.diggView != null) {
            this.diggView.setOnClickListener(this.diggClickListener);
        }
        if (this.buryView != null) {
            this.buryView.setOnClickListener(this.buryClickListener);
        }
        this.diggFormat = context.getString(R.string.ss_action_digg_fmt);
        this.buryFormat = context.getString(R.string.ss_action_bury_fmt);
        this.diggDoneFormat = context.getString(R.string.ss_action_digg_done_fmt);
        this.buryDoneFormat = context.getString(R.string.ss_action_bury_done_fmt);
    }

    public void setListener(ActionResultListener listener) {
        this.listener = listener;
    }

    protected void refreshState() {
        updateState(true);
    }

    /**
     * Does nothing unless the article and both views are set. canAct true also rewrites the count
     * texts. The button matching the user's vote is selected. Both buttons are enabled only when
     * the user has neither dug nor buried, which allows one vote per article unless locked is set.
     */
    protected void updateState(boolean canAct) {
        if (this.article != null && this.diggView != null && this.buryView != null) {
            boolean enabled = false;
            if (canAct) {
                updateTexts();
            }
            this.diggView.setSelected(false);
            this.buryView.setSelected(false);
            // A digg takes precedence, so when both flags are set only the digg view is selected.
            if (this.article.userDigg) {
                this.diggView.setSelected(true);
            } else if (this.article.userBury) {
                this.buryView.setSelected(true);
            } else {
                enabled = true;
            }
            if (!this.locked) {
                this.diggView.setEnabled(enabled);
                this.buryView.setEnabled(enabled);
            }
        }
    }

    /**
     * Assumes the article is non-null, as updateState checks. Only the voted side uses its done
     * format. For example, userDigg with diggCount 12 formats diggDoneFormat with 12 and the plain
     * buryFormat with buryCount.
     */
    protected void updateTexts() {
        String fmt_digg = this.diggFormat;
        String fmt_bury = this.buryFormat;
        if (this.article.userDigg) {
            fmt_digg = this.diggDoneFormat;
        } else if (this.article.userBury) {
            fmt_bury = this.buryDoneFormat;
        }
        this.diggView.setText(String.format(fmt_digg, Integer.valueOf(this.article.diggCount)));
        this.buryView.setText(String.format(fmt_bury, Integer.valueOf(this.article.buryCount)));
    }

    /**
     * Optimistic update: the flag and count change before the send. For example, diggCount goes
     * from 12 to 13 and is shown at once. handleSendResult returns on failure without reverting
     * these changes. Code 1 is digg and code 2 is bury; sendAction resolves either one through
     * SpipeData.actionName.
     */
    public void performAction(boolean isDigg) {
        int actionCode;
        if (this.article != null) {
            if (isDigg) {
                this.article.userDigg = true;
                ArticleBase article = this.article;
                article.diggCount++;
                // A hook for subclasses; the base version does nothing.
                onButtonUpdated(this.diggView, true);
                actionCode = 1;
            } else {
                this.article.userBury = true;
                ArticleBase articleBase = this.article;
                articleBase.buryCount++;
                onButtonUpdated(this.buryView, false);
                actionCode = 2;
            }
            // Re-rendering with the new flag disables both buttons unless locked.
            refreshState();
            sendAction(actionCode, this.article, this.lastTime);
        }
    }

    protected boolean canAct() {
        return true;
    }

    /**
     * A second click after voting only re-renders and shows a hint about the existing vote. For
     * example, after a digg, clicking bury still shows the digg hint.
     */
    public void onActionClick(boolean isDigg) {
        if (this.article != null) {
            if (this.article.userDigg) {
                updateState(canAct());
                showHint(true);
            } else if (this.article.userBury) {
                updateState(canAct());
                showHint(false);
            } else {
                performAction(isDigg);
            }
        }
    }

    protected void showHint(boolean isDigg) {
        int resId;
        if (isDigg) {
            resId = R.string.ss_hint_digg;
        } else {
            resId = R.string.ss_hint_bury;
        }
        if (this.activityHost != null) {
            this.activityHost.showHint(0, resId);
        } else {
            // Used when the context is not a HintHost, such as an application or service context.
            ViewUtils.showToast(this.context, resId, 17);
        }
    }

    protected void onButtonUpdated(TextView view, boolean isDigg) {
    }

    /**
     * These overloads default to min_time 0, no target users, recording on, and one attempt.
     */
    public void sendAction(int actionCode, ArticleBase article) {
        sendAction(actionCode, article, 0, null);
    }

    public void sendAction(int actionCode, ArticleBase article, long min_time) {
        sendAction(actionCode, article, min_time, null);
    }

    public void sendAction(int actionCode, ArticleBase article, long min_time, List<PlatformItem> targetUsers) {
        sendAction(actionCode, article, min_time, targetUsers, true, 1);
    }

    /**
     * Returns silently when the code has no action name or the article is null. needRecord false
     * skips AppData, so the action exists only inside the send thread. times sets the attempt
     * count, where only error codes 13 and 14 lead to another attempt.
     */
    public void sendAction(int actionCode, ArticleBase article, long min_time, List<PlatformItem> targetUsers, boolean needRecord, int times) {
        String actionType = SpipeData.actionName(actionCode);
        if (!StringUtils.isEmpty(actionType) && article != null) {
            long ts = System.currentTimeMillis();
            if (this.appActionManager != null && needRecord) {
                this.appActionManager.recordAction(actionCode, ts, article);
            }
            // Without network only the recorded action remains, and no result message ever
            // arrives.
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                new ActionSendThread(this.context, this.handler, actionType, ts, article, min_time, targetUsers, times).start();
            }
        }
    }

    /**
     * Comment actions are looked up by name, and codes of 0 or less are ignored. Target type 2
     * makes ActionRecord.toJson send the item key fields plus the merged comment_id. Any exception
     * is printed and swallowed, which skips both storing and sending.
     */
    public void sendComment(String actionType, long comment_id, ItemKey article_info) {
        int actionCode = SpipeData.actionCode(actionType);
        if (actionCode > 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("comment_id", comment_id);
                ActionRecord record = new ActionRecord(article_info, actionCode, 2, json.toString(), System.currentTimeMillis());
                if (this.appActionManager != null) {
                    // The record is stored before the send, so a failed send leaves it for batch
                    // upload.
                    this.appActionManager.addRecord(record);
                }
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    new ActionSendTask(this.context, this.handler, record).start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void sendAlert(int actionCode, String alert_id, String alert_button_id) {
        String actionType = SpipeData.actionName(actionCode);
        if (!StringUtils.isEmpty(actionType)) {
            try {
                JSONObject json = new JSONObject();
                json.put("alert_id", alert_id);
                json.put("alert_button_id", alert_button_id);
                // Alerts use ItemKey(0L), which still passes isValid because groupId 0 is allowed.
                // Target type 3 sends no item key fields but merges the alert ids from the extra.
                ActionRecord record = new ActionRecord(new ItemKey(0L), actionCode, 3, json.toString(), System.currentTimeMillis());
                if (this.appActionManager != null) {
                    this.appActionManager.addRecord(record);
                }
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    new ActionSendTask(this.context, this.handler, record).start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void sendIdAction(int actionCode, String id) {
        String actionType = SpipeData.actionName(actionCode);
        if (!StringUtils.isEmpty(actionType)) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", id);
                json.put("aggr_type", 0);
                // Target type 5 sends only the action fields plus the merged id and aggr_type 0.
                ActionRecord record = new ActionRecord(new ItemKey(0L), actionCode, 5, json.toString(), System.currentTimeMillis());
                if (this.appActionManager != null) {
                    this.appActionManager.addRecord(record);
                }
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    new ActionSendTask(this.context, this.handler, record).start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void sendCustomAction(int actionCode, long groupId, JSONObject extra) {
        String actionType = SpipeData.actionName(actionCode);
        if (!StringUtils.isEmpty(actionType)) {
            try {
                // Target type 4 makes toJson put groupId as "id" and merge extra. A null extra
                // throws NullPointerException here, which the catch prints, and nothing is stored.
                ActionRecord record = new ActionRecord(new ItemKey(groupId), actionCode, 4, extra.toString(), System.currentTimeMillis());
                if (this.appActionManager != null) {
                    this.appActionManager.addRecord(record);
                }
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    new ActionSendTask(this.context, this.handler, record).start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        boolean success = false;
        // Each success code falls through into its failure case, so both share one branch and only
        // 1053 or 1005 set success true. An obj of any other type is ignored.
        switch (msg.what) {
            case 1053:
                success = true;
            case 1054:
                if (msg.obj instanceof ActionRecord) {
                    handleActionResult(success, (ActionRecord) msg.obj);
                    return;
                }
                return;
            case 1005:
                success = true;
            case 1006:
                if (msg.obj instanceof PendingAction) {
                    handleSendResult(success, (PendingAction) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing unless the send succeeded and the article and action code are known. Share
     * results apply only when targetUsers is non-empty. useExclusions toasts the names of targets
     * not listed in excludedIds. alertType 105 and 108 trigger a session refresh, with 108 also
     * checking expired platforms.
     */
    void handleSendResult(boolean success, PendingAction extra) {
        if (extra != null && extra.article != null && success) {
            int actionCode = SpipeData.actionCode(extra.actionType);
            if (actionCode > 0) {
                boolean needRefresh = false;
                ArticleBase article = extra.article;
                boolean sync = false;
                if (!(extra.targetUsers == null || extra.targetUsers.isEmpty())) {
                    if (extra.useExclusions) {
                        Set<String> exclusions = new HashSet<>();
                        if (!StringUtils.isEmpty(extra.excludedIds)) {
                            try {
                                // The limit of -1 keeps empty entries, so "a,,b," yields "a", "",
                                // "b" and "".
                                String[] ids = extra.excludedIds.split(",", -1);
                                if (ids != null) {
                                    exclusions.addAll(Arrays.asList(ids));
                                }
                            } catch (Exception e) {
                            }
                            // Expired platforms are checked only while the activity is still a
                            // resumed FragmentHost.
                            if (!(article == null || this.actionManager == null || this.activityRef == null || this.activityRef.get() == null || !(this.activityRef.get() instanceof FragmentHost) || !((FragmentHost) this.activityRef.get()).isResumed2())) {
                                this.actionManager.checkExpiredPlatforms(extra.excludedIds, this.activityRef.get());
                            }
                            needRefresh = true;
                        }
                        boolean first = true;
                        StringBuffer sb = new StringBuffer();
                        // The delimiter goes before every name except the first. For example,
                        // targets A, B and C with B excluded yield A, delimiter, C.
                        for (PlatformItem item : extra.targetUsers) {
                            if (!exclusions.contains(item.name)) {
                                if (first) {
                                    first = false;
                                } else {
                                    sb.append(this.context.getString(R.string.ss_send_success_delimiter));
                                }
                                sb.append(this.context.getString(item.nameRes));
                            }
                        }
                        ViewUtils.showToast(this.context, String.format(this.context.getString(R.string.ss_send_success_pattern), sb));
                    } else if (extra.alertType == 105) {
                        needRefresh = true;
                    } else if (extra.alertType == 108) {
                        if (!(article == null || this.actionManager == null || this.activityRef == null || this.activityRef.get() == null || StringUtils.isEmpty(extra.excludedIds) || !(this.activityRef.get() instanceof FragmentHost) || !((FragmentHost) this.activityRef.get()).isResumed2())) {
                            this.actionManager.checkExpiredPlatforms(extra.excludedIds, this.activityRef.get());
                        }
                        needRefresh = true;
                    }
                    if (needRefresh) {
                        this.actionManager.refreshSession(this.context);
                    }
                }
                // Server counts are applied locally only when there is no AppData or the action is
                // localOnly. A value of -1 means no value was given. Digg, bury and read only
                // raise counts: diggCount 13 with diggDelta 10 stays 13. readDelta feeds
                // likeCount. Share and comment values overwrite, and a video keeps a repost count
                // of at least 1.
                if (this.appActionManager == null || extra.localOnly) {
                    if (extra.diggDelta >= 0) {
                        if (article.diggCount < extra.diggDelta) {
                            article.diggCount = extra.diggDelta;
                        }
                        // sync becomes true whenever a value was supplied, even when the count did
                        // not change.
                        sync = true;
                    }
                    if (extra.buryDelta >= 0) {
                        if (article.buryCount < extra.buryDelta) {
                            article.buryCount = extra.buryDelta;
                        }
                        sync = true;
                    }
                    if (extra.readDelta >= 0) {
                        if (article.likeCount < extra.readDelta) {
                            article.likeCount = extra.readDelta;
                        }
                        sync = true;
                    }
                    if (extra.shareDelta >= 0) {
                        article.repostCount = extra.shareDelta;
                        if (article.hasVideo && article.repostCount <= 0) {
                            article.repostCount = 1;
                        }
                        sync = true;
                    }
                    if (extra.commentDelta >= 0) {
                        article.commentCount = extra.commentDelta;
                        sync = true;
                    }
                }
                // With localOnly and AppData both present, counts are applied here and also passed
                // to updateArticle.
                if (this.appActionManager != null) {
                    this.appActionManager.updateArticle(actionCode, extra.groupId, article, sync);
                }
            }
        }
    }

    /**
     * The stored record is updated whatever the result, and only then is the listener told.
     */
    private void handleActionResult(boolean success, ActionRecord action) {
        if (this.appActionManager != null) {
            this.appActionManager.updateRecord(action);
        }
        if (this.listener != null) {
            this.listener.onActionResult(success, action);
        }
    }
}
