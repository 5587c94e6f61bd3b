/*
 * Drives three user actions for a fragment host: clearing the image cache, reporting the result of
 * a manual update check, and opening the feedback screen. clearCache shows a progress dialog that
 * the user cannot cancel and keeps it in a weak reference. It then hands the work to
 * ClearCacheTask, which sends message 0 through handler; handleMsg receives it, closes the dialog
 * and reports the result. The ManualUpdateListener callbacks close any check dialog and then show
 * a network-error, no-update or update dialog. Every UI method returns early when the host reports
 * that its view is not ready, so nothing is shown on a host without a usable view.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.upgrade.ManualUpdateListener;
import com.ss.android.framework.upgrade.UpdateInfo;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class CacheAndUpdateHandler implements MessageCallback, ManualUpdateListener {
    /**
     * Built with this instance as its MessageCallback, so messages that ClearCacheTask sends here
     * end up in handleMsg.
     */
    final MessageHandler handler = new MessageHandler(this);
    final Context context;
    final FragmentHost fragmentHost;
    /**
     * Null when the two-argument constructor is used, so handleMsg checks it before notifying.
     */
    private final CacheClearListener listener;
    private final AppData appData;
    /**
     * Held weakly so this handler does not keep a dismissed dialog alive; get() may return null
     * once the dialog is collected.
     */
    private WeakReference<AlertDialog> checkDialog = null;

    /**
     * Set by clearCache and read by handleMsg to close the "clearing" dialog after the task
     * finishes.
     */
    private WeakReference<AlertDialog> clearDialog = null;


    public CacheAndUpdateHandler(Context context, FragmentHost fragmentHost, CacheClearListener listener) {
        this.context = context;
        appData = AppData.getInstance();
        this.fragmentHost = fragmentHost;
        this.listener = listener;
    }

    public CacheAndUpdateHandler(Context context, FragmentHost fragmentHost) {
        this(context, fragmentHost, null);
    }

    /**
     * The slide_out_left extra is added only when fromFeedback is true; LeftDrawerPresenter passes
     * false, so it leaves that extra out.
     */
    public void openFeedback(boolean fromFeedback) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_appkey", appData.getAppKey());
        intent.putExtra("use_anim", true);
        intent.putExtra("use_swipe", true);
        intent.putExtra("my_option_only", true);
        if (fromFeedback) {
            intent.putExtra("slide_out_left", true);
        }
        context.startActivity(intent);
    }

    private void showUpdateDialog(final UpdateInfo info) {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
        builder.setMessage(info.message);
        builder.setTitle(info.title);
        // A null listener is passed because UpdateDialogShowListener replaces the button's click
        // handler after the dialog is shown.
        builder.setPositiveButton(info.confirmTitle, null);
        // An optional update gets a cancel button. A forced update has no cancel button and cannot
        // be cancelled, so the user can only confirm.
        if (!info.forceUpdate) {
            builder.setNegativeButton(info.cancelTitle, null);
        } else {
            builder.setCancelable(false);
        }
        AlertDialog dialog = builder.create();
        // Buttons exist only after show(), so the confirm handler is attached in the show listener
        // instead of here.
        dialog.setOnShowListener(new UpdateDialogShowListener(this, dialog, info));
        dialog.show();
    }

    public void clearCache() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        AlertDialog.Builder builder
                = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
        AlertDialog dialog = builder.setTitle(R.string.tip)
                .setMessage(R.string.clearing_cache)
                .setCancelable(false)
                .show();
        // Stored before the task starts so that handleMsg can always find the dialog it has to
        // dismiss.
        clearDialog = new WeakReference<AlertDialog>(dialog);
        // The task runs off the calling thread and reports back only through
        // handler.sendEmptyMessage(0).
        new ClearCacheTask(this).execute();
    }

    private void showNetworkError() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode)
                .setTitle(R.string.tip)
                .setMessage(R.string.network_error)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    private void showNoUpdateDialog() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode)
                .setTitle(R.string.tip)
                .setMessage(R.string.no_update_version)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    /**
     * Has no effect when no check dialog was stored or when its weak reference has already been
     * cleared.
     */
    private void dismissCheckDialog() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        if (checkDialog != null) {
            AlertDialog checkDialogRef = checkDialog.get();
            if (checkDialogRef != null) {
                checkDialogRef.dismiss();
            }
        }
    }

    @Override
    public void onUpdateFound(UpdateInfo info) {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        dismissCheckDialog();
        // Connectivity is checked again when the result arrives, so an offline device gets the
        // network-error dialog even if an update was found.
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        if (!connected) {
            //网络未连接时,弹窗提示
            showNetworkError();
        } else {
            showUpdateDialog(info);
        }
    }

    @Override
    public void onNoUpdate() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        dismissCheckDialog();
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        if (!connected) {
            //网络未连接时,弹窗提示
            showNetworkError();
        } else {
            showNoUpdateDialog();
        }
    }

    @Override
    public void onError() {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        dismissCheckDialog();
        ViewUtils.showToast(context, R.string.network_error);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!fragmentHost.isViewReady()) {
            return;
        }
        // The clearing dialog is dismissed for every message, before the message code is checked.
        AlertDialog dialog = null;
        if (clearDialog != null) {
            dialog = clearDialog.get();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only code 0, the one ClearCacheTask sends, shows the finished toast and notifies the
        // listener; any other code only closes the dialog.
        switch (msg.what) {
            case 0:
                ViewUtils.showToast(context, R.string.toast_finish_clear);
                if (listener != null) {
                    listener.onCacheCleared();
                }
                break;
            default:
                break;
        }
    }
}
