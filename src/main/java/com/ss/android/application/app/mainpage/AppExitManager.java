/*
 * Runs the host activity's start-up chores, its back-button exit and process teardown. exitIfIdle
 * runs a batch of start-up work (cancelling download notifications, an update check, cache
 * clearing, starting BatchActionService, session refresh) unless the activity has been destroyed.
 * A back press either finishes at once or needs a second press within two seconds, and finishing
 * first stops services and saves app state. onDestroy marks the manager stopped, which also blocks
 * later upgrade dialogs, and when RuntimeFlags.firstFlag is set it posts a step that clears static
 * singletons, sends a kill broadcast and kills the process.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.appdata.RuntimeFlags;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.article.ad.AdManager2;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.upgrade.AutoUpdateListener;
import com.ss.android.framework.upgrade.UpdateChecker;
import com.ss.android.framework.upgrade.UpdateInfo;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class AppExitManager implements LifecycleCallback {

    Activity activity;

    private NotificationManager notificationManager;

    /**
     * Bound to the looper of the thread that creates the manager; onDestroy posts the teardown
     * through it.
     */
    private final Handler mainHandler = new Handler();

    private AppData appData;

    /**
     * Time in ms of the last back press that only showed the tip; 0 means none, so the first press
     * always shows the tip.
     */
    private long lastBackPressTime = 0;

    private boolean shuttingDown;

    /**
     * Set in onDestroy and never cleared. It stops exitIfIdle and showUpgradeDialog, and it keeps
     * a dialog that is already showing from being dismissed.
     */
    boolean stopped;

    public AppExitManager(Activity hostActivity) {
        activity = hostActivity;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        appData = AppData.getInstance();
        shuttingDown = false;
        stopped = false;
    }

    public void exitIfIdle() {
        if (!shuttingDown && !stopped) {
            cleanupAndExit();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        stopped = true;
        if (RuntimeFlags.firstFlag) {
            // Posted rather than run inline, so onDestroy returns before the process is killed;
            // static state is cleared and the broadcast sent first, in that order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearStaticState();
                    broadcastKill();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * Returns false in every branch.
     */
    public boolean handleBackPressed() {
        if (RuntimeFlags.secondFlag) {
            finishWithCleanup();
        } else {
            // Example with secondFlag off: a press at 10000 ms stores the time and shows the tip;
            // a press at 11500 ms is 1500 ms later, within 2000, so the activity finishes and the
            // time resets to 0; a press at 12500 ms would instead start a new wait.
            if ((System.currentTimeMillis() - lastBackPressTime <= 2000)) {
                finishWithCleanup();
                lastBackPressTime = 0;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ViewUtils.showToast(activity, R.string.back_pressed_continuous_tip);
            }
        }
        return false;
    }

    /**
     * The notification cancel is wrapped, so a failure there does not stop the rest of the work.
     */
    private void cleanupAndExit() {
        // Cancel the download notifications.
        try {
            notificationManager.cancel(R.id.notify_downloading);
            notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {
        }

        // A found update reaches showUpgradeDialog, which checks stopped itself.
        checkUpgrade();
        appData.getLaunchHelper().onLaunch();
        ImageManager manager = new ImageManager(activity);
        manager.scheduleCacheClear();

        Intent intent = new Intent(activity, BatchActionService.class);
        activity.startService(intent);

        AdManager2.getInstance(activity).resetLastRequestTime();
        // Session refresh happens only for a logged-in user.
        if (SpipeData.getInstance().isLoggedIn()) {
            SpipeData.getInstance().refreshSession((Context) activity);
        }
        AppContext.onAppStart();
    }

    void clearStaticState() {
        ArticleDbHelper.release();
        FeedbackManager.clearInstance();
        AppContext.clear();
    }

    /**
     * The batch service is stopped both through the system and through stopInstance. Any Throwable
     * from the cookie sync is swallowed, so saveState and onExitComplete still run. Notification
     * cancelling comes last.
     */
    private void stopServices() {
        Intent batchServiceIntent = new Intent(activity, BatchActionService.class);
        activity.stopService(batchServiceIntent);
        BatchActionService.stopInstance();
        appData.onExit();
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
        appData.saveState();
        appData.onExitComplete();

        try {
            // Cancel the download notifications.
            notificationManager.cancel(R.id.notify_downloading);
            notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {
        }
    }

    /**
     * stopServices runs first, then onMainActivityFinish, then finish.
     */
    private void finishWithCleanup() {
        stopServices();
        appData.onMainActivityFinish(activity);
        activity.finish();
    }

    /**
     * Implicit broadcast with no component set; any receiver registered for this action gets it.
     */
    void broadcastKill() {
        // Broadcast a request to kill the application.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ss.android.article.news.killApplication");
        activity.sendBroadcast(intent);
    }

    private void checkUpgrade() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The force flag from the callback is not used; the dialog reads info.forceUpdate
            // instead.
            UpdateChecker.getInstance().checkAutoUpdate(new AutoUpdateListener() {

                @Override
                public void onUpdateFound(UpdateInfo updateInfo, boolean force) {
                    showUpgradeDialog(updateInfo);
                }

                @Override
                public void onNoUpdate() {
                }
            });
        }
    }

    void showUpgradeDialog(final UpdateInfo info) {
        if (!stopped) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity, ThemeManager.getInstance().nightMode);
            builder.setMessage(info.message);
            builder.setTitle(info.title);
            // The listener here is null; the real handler is set in onShow, because getButton
            // returns a button only after show and because replacing its click listener stops the
            // dialog from dismissing on every click.
            builder.setPositiveButton(info.confirmTitle, null);
            if (!info.forceUpdate) {
                builder.setNegativeButton(info.cancelTitle, null);
            } else {
                // For a forced update there is no cancel button, and the back key and outside taps
                // do not close the dialog.
                builder.setCancelable(false);
            }
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UpdateChecker.getInstance().openUpdateUrl(activity, info);
                                    // A forced-update dialog stays open after the update URL is
                                    // opened; a normal dialog closes unless the activity is
                                    // already destroyed.
                                    if (!info.forceUpdate && !stopped) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            });
            dialog.show();
        }
    }
}
