package com.ss.android.application.app.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.feedback.FeedbackRequest;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.app.splash.SplashActivityBase;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.async.loader.CachedLoader;
import com.ss.android.framework.async.loader.LoaderCallbacks;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class AlertManager implements MessageCallback {

    private static final String TAG = "AlertManager";
    /**
     * handleMsg expects a FeedbackRequest as obj for this code. The handler is handed to
     * FeedbackActivity.checkNewFeedback.
     */
    private static final int MSG_FEEDBACK_LOADED = 10;
    /**
     * Package-private so AlertFetchTask can post with these codes.
     */
    static final int MSG_ENQUEUE_ALERTS = 10003;
    private static final int MSG_FETCH_ALERTS = 10004;
    static final int MSG_SET_ALERT_CONFIG = 10012;

    final Context context;
    /**
     * Built on the main looper, so every message and posted runnable here runs on the main thread.
     */
    final MessageHandler handler;
    final AppData appConfig;
    final DataHelper imageCache;
    final ImageManager imageLoader;
    final String channel;
    private final LayoutInflater inflater;
    /**
     * Runs AlertModel.ensureImage in the background for each queued alert, keyed by its image url.
     */
    private final CachedLoader<String, AlertModel, Void, Void, AlertModel> alertDispatcher;
    /**
     * Passed to AlertModel.show to draw alert images at the dimension sizes read in the
     * constructor.
     */
    private final ImageLoader alertImageHelper;

    private AlertUriHandler uriHandler;
    private DiggBuryPresenter batchActionManager;
    private long sessionStartTime;
    /**
     * Starts at 0 so the first qualifying resume passes the 15-minute check; resetSession sets it
     * back to 0.
     */
    private long lastMarketPromptTime = 0;
    /**
     * Weak, so a dismissed dialog and its activity can be collected. It is written by setDialog
     * for queued alerts and the feedback dialog, and cleared when a scheme alert dialog is
     * dismissed.
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Sorted by AlertModel.compareTo, with index 0 as the next candidate. Each enqueue replaces
     * the whole list.
     */
    final List<AlertModel> alertQueue = new ArrayList<>(8);
    /**
     * Holds only the dialog from showAlert2, so a newer scheme alert can dismiss the older one
     * first.
     */
    WeakReference<Dialog> currentDialogRef;

    /**
     * A task that opens the url of the current alert config.
     *
     */
    private Runnable rescheduleTask = new Runnable() {
        @Override
        public void run() {
            handleSchemeUrl(alertConfig.url);
        }
    };

    /**
     * Set when a config arrives and cleared only when showAlert2 is about to show a dialog. While
     * it is true, rescheduleIfPending posts rescheduleTask again.
     */
    private boolean alertPending = false;
    boolean dialogShowing = false;
    /**
     * Starts with a null url, so rescheduleAlert returns early until a fetched config replaces it.
     */
    AlertConfig alertConfig = new AlertConfig();


    /**
     * False when no dialog was set, the weak reference was cleared, or the dialog is no longer
     * showing.
     */
    public boolean isDialogShowing() {
        Dialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        return dialog != null && dialog.isShowing();
    }

    public void setDialog(Dialog dialog) {
        if (dialog != null) {
            dialogRef = new WeakReference<>(dialog);
        } else {
            dialogRef = null;
        }
    }

    public AlertManager(Context paramContext, AppData appConfig) {
        // Keeping the application context avoids holding on to the activity that created the
        // manager.
        context = paramContext.getApplicationContext();
        this.appConfig = appConfig;
        handler = new MessageHandler(context.getMainLooper(), this);
        channel = this.appConfig.getAppInfo().getChannel();
        // Instance field initializers, including dispatcherCallback declared further down, run
        // before the constructor body, so the callback is non-null here.
        alertDispatcher = new CachedLoader<>(dispatcherCallback);
        imageLoader = new ImageManager(context);
        imageCache = new DataHelper();
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        int imageWidth = res.getDimensionPixelSize(R.dimen.alert_image_width);
        int imageHeight = res.getDimensionPixelSize(R.dimen.alert_image_height);
        alertImageHelper = new ImageLoader(context, imageCache, 4, 8, 1,
                imageLoader, imageWidth, imageHeight);
    }

    public void setUriHandler(AlertUriHandler uriHandler) {
        this.uriHandler = uriHandler;
    }

    public void onActivityResumed(Activity activity) {
        // Splash screens get no alerts, prompts or timer changes.
        if (activity instanceof SplashActivityBase) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // A zero delay becomes the 5-second default inside scheduleAlert.
        scheduleAlert(0);

        // Runs at most once per 15 minutes (900,000 ms) and only on Wi-Fi. The timestamp moves
        // forward even when the query throws.
        if (curTime - lastMarketPromptTime > 15 * 60 * 1000
                && NetworkUtils.isWifi(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ss.android.example"));
                List<ResolveInfo> appList = context.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (appList != null) {
                    appList.isEmpty();
                }
            } catch (Exception ex) {
            }
            lastMarketPromptTime = curTime;
        }

        // prompt feedback
        long feedbackPromptTime = appConfig.getLastFeedbackPromptTime();
        // Checks new feedback at most once per 30 minutes (1,800,000 ms). The time is saved before
        // the request, so a failed check still waits the full interval.
        if (appConfig.hasNewFeedback() && curTime - feedbackPromptTime > 30 * 60 * 1000) {
            appConfig.setLastFeedbackPromptTime(System.currentTimeMillis());
            FeedbackActivity.checkNewFeedback(context, appConfig.getAppKey(), handler);
        }

        if (alertDispatcher != null) {
            alertDispatcher.resume();
        }
        if (alertImageHelper != null) {
            alertImageHelper.resume();
        }
        // sessionStartTime is written on pause, so this is the time spent away from the app.
        // Paused at t and resumed at t+45 s gives 45,000 > 30,000, which re-posts a pending config
        // alert. Before any pause the field is 0, so the first resume always qualifies.
        long timeDiff = curTime - sessionStartTime;
        if (timeDiff > 30 * 1000) {
            Logger.verbose(TAG, "reset sessionStartTime");
            rescheduleIfPending();
        }
    }

    public void onActivityPaused(Activity activity) {
        // Stops a queued alert from firing while nothing is visible. rescheduleTask stays posted.
        handler.removeCallbacks(showAlertTask);
        if (alertDispatcher != null) {
            alertDispatcher.pause();
        }
        if (alertImageHelper != null) {
            alertImageHelper.pause();
        }
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * alertPending and alertConfig are kept, so a later rescheduleIfPending can still post the
     * config alert. A posted showAlertTask finds the queue empty and returns.
     */
    public void resetSession() {
        lastMarketPromptTime = 0;
        alertQueue.clear();
        handler.removeCallbacks(rescheduleTask);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped until the AppData singleton exists.
        if (AppData.getInstance() == null || msg == null) {
            return;
        }
        if (msg.what == MSG_FETCH_ALERTS) {
            enqueueAlerts(false, null);
        } else if (msg.what == MSG_ENQUEUE_ALERTS) {
            // A payload of the wrong type or any failure while enqueueing is swallowed, and the
            // old queue stays as it was.
            try {
                enqueueAlerts(true, (List<AlertModel>) msg.obj);
            } catch (Exception ex) {
                // something wrong, so we drop it
            }
        } else if (msg.what == MSG_FEEDBACK_LOADED) {
            if (msg.obj instanceof FeedbackRequest) {
                FeedbackRequest request = (FeedbackRequest) msg.obj;
                if (request.items != null && request.items.size() > 0) {
                    boolean shouldPrompt = false;
                    for (int i = 0, size = request.items.size(); i < size; ++i) {
                        // The prompt is shown when at least one item has type 1.
                        if (request.items.get(i).type == 1) {
                            shouldPrompt = true;
                            break;
                        }
                    }
                    if (shouldPrompt) {
                        promptFeedback();
                    }
                }
            }
        } else if (msg.what == MSG_SET_ALERT_CONFIG && msg.obj instanceof AlertConfig) {
            // A new config replaces the old one and restarts its delay.
            alertConfig = (AlertConfig) msg.obj;
            alertPending = true;
            rescheduleAlert();
        }
    }

    /**
     * add new alerts into a list so that they can be show after a while
     */
    @SuppressWarnings("unchecked")
    private void enqueueAlerts(boolean success, List<AlertModel> source) {
        // A null or empty list leaves the current queue and its timer untouched.
        if (!success || source == null || source.size() <= 0) {
            return;
        }

        List<AlertModel> alerts = new ArrayList<>();
        int count = 0;

        for (AlertModel alert : source) {
            if (alert == null || !alert.isEnabled()) {
                continue;
            }
            alerts.add(alert);
            // count goes up after each add and the loop breaks once it passes 20. At most 21
            // enabled alerts are kept: the 21st makes count 21, which is more than 20.
            if (++count > 20) {
                break;
            }
        }
        Logger.debug(TAG, "alert count " + alerts.size());
        if (alerts.size() > 0) {
            Collections.sort(alerts, alertComparator);
            alertQueue.clear();
            // Cancels the timer set for the old queue before the new entries go in.
            handler.removeCallbacks(showAlertTask);
            alertQueue.addAll(alerts);
            for (AlertModel alert : alertQueue) {
                // The queued objects are the ones handed to the loader, so ensureImage marks
                // exactly the models that tryShowQueuedAlert later checks with isImageReady.
                alertDispatcher.load(alert.getImageUrl(), alert, null, null);
            }
            // With no tracked activity, nothing is scheduled now; the next onActivityResumed
            // schedules it.
            if (appConfig.activityRef != null
                    && appConfig.activityRef.get() != null) {
                scheduleAlert(0);
            }
        }
    }

    /**
     * Works out the delay for the next showAlertTask from the queue head's priority, a use-time
     * threshold in seconds clamped at 0. A delay of zero or less becomes 5,000 ms. Before the
     * threshold is reached, the wait to it is used when it is longer. With priority 60 and
     * startUsedTimeSeconds 40, delayWait is 20,000 ms, so the task runs in 20 s. With priority 42
     * it would be 2,000 ms, so the 5-second default stays.
     */
    private void scheduleAlert(long millis) {
        if (!alertQueue.isEmpty()) {
            long timeToShow = alertQueue.get(0).getPriority();
            if (timeToShow < 0) {
                timeToShow = 0;
            }
            if (millis <= 0) {
                millis = 5 * 1000;
            }
            if (appConfig.usedTimeSeconds < timeToShow) {
                long delayWait = (timeToShow - appConfig.startUsedTimeSeconds) * 1000;
                if (delayWait >= millis) {
                    millis = delayWait;
                }
            }
            // Removing first keeps at most one showAlertTask posted.
            handler.removeCallbacks(showAlertTask);
            handler.postDelayed(showAlertTask, millis);
            Logger.verbose(TAG, "schedule alert " + alertQueue.size()
                    + " with delay "
                    + millis);
        }
    }

    private final LoaderCallbacks<String, AlertModel, Void, Void, AlertModel> dispatcherCallback = new LoaderCallbacks<String, AlertModel, Void, Void, AlertModel>() {
        public AlertModel queueKey(AlertModel param) {
            return param;
        }

        // Returning null here and in getDataFromMemory gives the loader no cached result to use.
        public AlertModel loadDataFromDB(AlertModel param1, Void param2) {
            return null;
        }

        // Loads the model's image in place and returns the same model. The result needs no further
        // handling, so onLoaded does nothing.
        @Override
        public AlertModel loadInBackground(String key, AlertModel param, Void extra) {
            param.ensureImage();
            return param;
        }

        @Override
        public void onLoaded(String key, AlertModel param, Void extra, Void view, AlertModel result) {
            // do nothing
        }

        public AlertModel getDataFromMemory(AlertModel param1, boolean param2) {
            return null;
        }
    };

    private final Runnable showAlertTask = new Runnable() {
        @Override
        public void run() {
            tryShowQueuedAlert();
        }
    };

    private final Comparator<AlertModel> alertComparator = new Comparator<AlertModel>() {

        @Override
        public int compare(AlertModel lhs, AlertModel rhs) {
            return lhs.compareTo(rhs);
        }
    };

    /**
     * Shows the queue head when the activity is resumed, its image is ready and enough use time
     * has passed; otherwise it arms another check. A paused BaseActivity returns without
     * rescheduling, so onActivityResumed has to start the timer again.
     */
    final void tryShowQueuedAlert() {
        Logger.debug(TAG, "check alert " + alertQueue.size());
        if (alertQueue.isEmpty() || appConfig.activityRef == null) {
            // nothing to do
            return;
        }
        Activity activity = appConfig.activityRef.get();
        if (activity == null) {
            return;
        }

        if (activity instanceof BaseActivity
                && !((BaseActivity) activity).isResumed2()) {
            // no visible activity, skip
            return;
        }

        AlertModel alert = alertQueue.get(0);
        long waitSec = alert.getPriority();
        // Seconds since last activity, clamped to 1..3600, are added to the stored use time. With
        // usedTimeSeconds 100, 30 s passed and priority 120, timeToShow is 130 ≥ 120, so the alert
        // fires.
        long passedSec = (System.currentTimeMillis() - appConfig.lastActiveTimeMillis) / 1000;
        if (passedSec <= 0) {
            passedSec = 1;
        }
        if (passedSec > 3600) {
            passedSec = 3600;
        }
        long timeToShow = appConfig.usedTimeSeconds + passedSec;
        Logger.verbose(TAG, "check past time " + appConfig.usedTimeSeconds + " " + passedSec + " " + waitSec);
        // An alert with an image url waits for its image: the load is requested again and the
        // check repeats in 5 s.
        if (!StringUtils.isEmpty(alert.getImageUrl()) && !alert.isImageReady()) {
            alertDispatcher.load(alert.getImageUrl(), alert, null, null);
            scheduleAlert(0);
        } else if (timeToShow >= waitSec) {
            // Removed before show, so when show returns null the alert is dropped and no further
            // check is posted until the next resume or enqueue.
            alertQueue.remove(0);
            Logger.verbose(TAG, "fire alert " + alert.getId());
            Dialog dialog = alert.show(activity, alertImageHelper, inflater);
            if (dialog != null) {
                setDialog(dialog);
                // After a dialog is shown, the next queued alert is checked no sooner than 20 s
                // later.
                scheduleAlert(20 * 1000);
            }
        } else {
            scheduleAlert(0);
        }
    }

    public void promptFeedback() {
        Activity activity = null;
        if (appConfig.activityRef != null) {
            activity = appConfig.activityRef.get();
        }
        // Already on the feedback screen: no dialog, and the flag is left unchanged.
        if (activity instanceof FeedbackActivity) {
            return;
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isResumed2() && shouldPromptFeedback(baseActivity)) {
                showFeedbackDialog(baseActivity);
            }
        }
        // Set whether or not a dialog was shown, so shouldPromptFeedback is true on later calls.
        appConfig.setHasNewFeedback(true);
    }

    private boolean shouldPromptFeedback(Context context) {
        return appConfig.hasNewFeedback()
                || appConfig.getNewFeedbackCount() > 0;
    }

    void showFeedbackDialog(final Context context) {
        // canShowAlert looks at AppData's current activity, not the context passed in.
        if (!canShowAlert()) {
            return;
        }
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the feedback screen from the context the dialog was built with.
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
            }
        };

        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
        builder.setTitle(R.string.info_has_new_feedback)
                .setPositiveButton(R.string.view, listener)
                .setNegativeButton(R.string.cancel, null);
        setDialog(builder.show());
    }

    public void rescheduleIfPending() {
        if (hasPendingAlert()) {
            rescheduleAlert();
        }

    }

    private boolean hasPendingAlert() {
        return alertPending;
    }

    /**
     * Sends the install time and active counts on a new AlertFetchTask thread; its replies reach
     * handleMsg as MSG_ENQUEUE_ALERTS and MSG_SET_ALERT_CONFIG.
     */
    public void uploadAlertStats() {
        AppData localAppContext = AppData.getInstance();
        double appRegisterTime = localAppContext.getAppRegisterTime();
        long appActiveCount = localAppContext.getAppActiveCount();
        long currentVersionAppActiveCount = localAppContext.getCurrentVersionActiveCount();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_register_time", appRegisterTime);
            jsonObject.put("app_active_count", appActiveCount);
            jsonObject.put("app_current_version_active_count",
                    currentVersionAppActiveCount);
            // JSON serialisation or encoding failures are caught below, and then no fetch starts.
            byte[] data = jsonObject.toString().getBytes("UTF-8");

            Thread thread = new AlertFetchTask(this, data);
            thread.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * post the task after alertConfig.delay
     */
    private void rescheduleAlert() {
        if (alertConfig == null || StringUtils.isEmpty(alertConfig.url)) {
            return;
        }
        Logger.verbose(TAG, "reschedule alert!!");
        // Only one rescheduleTask stays posted; with delay 3000 the url opens 3 s after this call.
        handler.removeCallbacks(rescheduleTask);
        handler.postDelayed(rescheduleTask, alertConfig.delay);
    }

    /**
     * create the dialog to show
     * 
     * @param activity current activity
     * @param alertInfo info to show
     * @return dialog to showAlert
     */
    private Dialog createAlertDialog(Activity activity, final AlertEntry alertInfo) {
        AlertDialog.Builder mBuilder = AppData.getInstance().createAlertDialogBuilder(activity);

        // The title and message are both set when there is no title or there is a message. A title
        // with an empty message becomes the dialog body instead; title "Hi" with no message shows
        // "Hi" as the message.
        if (StringUtils.isEmpty(alertInfo.title) || !StringUtils.isEmpty(alertInfo.message)) {
            mBuilder.setTitle(alertInfo.title).setMessage(alertInfo.message);
        } else {
            mBuilder.setMessage(alertInfo.title);
        }
        mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears both dialog references and the showing flag however the dialog closes.
                setDialog(null);
                currentDialogRef = null;
                dialogShowing = false;
            }
        });
        // A button is added only when its title is non-empty: cancel is the negative button,
        // button 0 the positive and button 1 the neutral.
        if (!StringUtils.isEmpty(alertInfo.cancelTitle)) {
            mBuilder.setNegativeButton(alertInfo.cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAlertButtonClicked(dialog, alertInfo, alertInfo.cancelAction, alertInfo.cancelId);
                }
            });
        }
        if (!StringUtils.isEmpty(alertInfo.button0Title)) {
            mBuilder.setPositiveButton(alertInfo.button0Title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAlertButtonClicked(dialog, alertInfo, alertInfo.button0Action, alertInfo.button0Id);
                }
            });
        }
        if (!StringUtils.isEmpty(alertInfo.button1Title)) {
            mBuilder.setNeutralButton(alertInfo.button1Title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAlertButtonClicked(dialog, alertInfo, alertInfo.button1Action, alertInfo.button1Id);
                }
            });
        }

        return mBuilder.create();
    }

    /**
     * a button on the dialog is clicked ,handle the event
     * 
     * @param dialog the clicked dialog
     * @param alertInfo info to show
     * @param action scheme url opened for this button
     * @param buttonId identify this button
     */
    final void onAlertButtonClicked(DialogInterface dialog, AlertEntry alertInfo,
            String action, String buttonId) {
        // With no ready current activity, the click is neither logged nor acted on.
        if (!canShowAlert()) {
            return;
        }

        logAlertClick(alertInfo, buttonId);
        dialog.dismiss();
        if (!StringUtils.isEmpty(action)) {
            handleSchemeUrl(action);
        }
    }

    /**
     * A null current activity is refused. A FragmentHost must report its view ready. Any other
     * activity passes.
     */
    private boolean canShowAlert() {
        Activity activity = AppData.getInstance().getCurrentActivity();
        if (activity == null) {
            //can not get currentActivity ,give up
            return false;
        } else {
            if (activity instanceof FragmentHost) {
                FragmentHost fragmentHostActivity = (FragmentHost) activity;
                return fragmentHostActivity.isViewReady();
            }
            return true;
        }
    }

    public void handleSchemeUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Activity mActivity = AppData.getInstance().getCurrentActivity();
            // A url is dropped when there is no current activity or it is finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            } else {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("sslocal") && uri.getHost().equals("alert")) {
                    handleAlertUri(uri);
                } else if (uri.getScheme().equals("sslocal") && uri.getHost().equals("update_locale")) {
                    if (uriHandler != null) {
                        uriHandler.handleUri(uri);
                    }
                } else {
                    AppSchemaBaseActivity.openUrl(mActivity, url);
                }
            }
        }
    }

    public void handleAlertUri(Uri uri) {
        showAlert2(parseAlert(uri));
    }

    /**
     * Shows a dialog from alertInfo only when the current activity exists and, for a BaseActivity,
     * is resumed. A null alertInfo, as parseAlert returns for other hosts, does nothing and leaves
     * alertPending set.
     */
    public void showAlert2(AlertEntry alertInfo) {
        Logger.verbose(TAG, "showAlert() called");
        Activity currentActivity = AppData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            Logger.verbose(TAG, "currentActivity is null, stop show");
        } else if ((currentActivity instanceof BaseActivity) &&
                !((BaseActivity) currentActivity).isResumed2()) {
            Logger.verbose(TAG, "No activity is active, stop show");
        } else if (alertInfo != null) {
            alertPending = false;

            // Dismisses the previous scheme alert so only one is on screen.
            if (currentDialogRef != null && currentDialogRef.get() != null) {
                currentDialogRef.get().dismiss();
            }
            // 用currentActivity 创建dialog
            Dialog alertDialog = createAlertDialog(currentActivity, alertInfo);
            currentDialogRef = new WeakReference<>(alertDialog);

            dialogShowing = true;
            alertDialog.show();
            Logger.verbose(TAG, "show alert!!");

        }
    }

    private String getUriParameter(Uri uri, String name) {
        return StringUtils.getParameterString(uri, name);
    }

    /**
     * Copies each button's id, title and action, plus the log extra, from same-named query
     * parameters; any host but "alert" gives null.
     */
    private AlertEntry parseAlert(Uri uri) {
        if (uri.getHost().equals("alert")) {
            AlertEntry alertInfo = new AlertEntry();
            alertInfo.id = getUriParameter(uri, "id");
            alertInfo.title = getUriParameter(uri, "title");
            alertInfo.message = getUriParameter(uri, "message");
            alertInfo.cancelId = getUriParameter(uri, "cancel_id");
            alertInfo.cancelTitle = getUriParameter(uri, "cancel_title");
            alertInfo.cancelAction = getUriParameter(uri, "cancel_action");
            alertInfo.button0Id = getUriParameter(uri, "button0_id");
            alertInfo.button0Action = getUriParameter(uri, "button0_action");
            alertInfo.button0Title = getUriParameter(uri, "button0_title");
            alertInfo.button1Id = getUriParameter(uri, "button1_id");
            alertInfo.button1Action = getUriParameter(uri, "button1_action");
            alertInfo.button1Title = getUriParameter(uri, "button1_title");
            alertInfo.logExtra = getUriParameter(uri, "log_extra");
            return alertInfo;
        }
        return null;
    }

    private void logAlertClick(AlertEntry alertInfo, String buttonId) {
        try {
            // Cleared here as well as in the dismiss listener, since the click path dismisses the
            // dialog right after.
            dialogShowing = false;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Alert Button ID", buttonId);
            jsonObject.put("Alert ID", alertInfo.id);

            // The log_extra string is merged into the event's JSON before tracking.
            JSONObject nJson = AppUtils.mergeJson(jsonObject, alertInfo.logExtra);
            AnalyticsManager.trackEvent(context,"Alert Click", nJson);

            if (batchActionManager == null) {
                // Created on the first logged click and reused after that.
                batchActionManager = new DiggBuryPresenter(context, appConfig, null, null);
            }
            batchActionManager.sendAlert(19, alertInfo.id, buttonId);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
