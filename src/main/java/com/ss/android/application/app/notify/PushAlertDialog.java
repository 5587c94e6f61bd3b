/*
 * Shows an in-app alert for a push over the current activity. Its ignore button only reports an
 * event, and its show button starts the push's launch intent. The dialog is registered with
 * AppData's AlertManager before it is shown, so a later push is refused while one is still
 * showing.
 */
package com.ss.android.application.app.notify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.splash.SplashActivityBase;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;

public class PushAlertDialog {


    public static boolean showAlertDialog(String title, String msg, String str_time, Intent intent, int msg_id) {

            try {
                AppData appData = AppData.getInstance();
                Activity activity = appData.getCurrentActivity();
                // There is no alert over a missing or splash activity; the caller then posts a
                // system notification.
                if((activity == null) || (activity instanceof SplashActivityBase)) return false;

                AlertManager alertManager = appData.getAlertManager();
                if(alertManager.isDialogShowing()) return false;

                Dialog dialog = createDialog(activity, title, msg,  intent, msg_id);
                alertManager.setDialog(dialog);
                dialog.show();

                // Reports "Push Alert Show" with the push extra carried in the intent; any
                // exception on the way returns false instead of true.
                MessageShowHandler.reportEvent(activity.getApplicationContext(), "Push Alert Show", intent.getStringExtra("message_push_extra"));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }


        return false;
    }

    private static Dialog createDialog(Activity activity,String title, String msg, final Intent intent, int msg_id) {
        Dialog dialog = null;

        AlertDialog.Builder localBuilder = ViewUtils.createDialogBuilder(activity, ThemeManager.getInstance().nightMode);
        localBuilder.setTitle(title);
        localBuilder.setMessage(msg);
        localBuilder.setNegativeButton(R.string.notify_window_cancel, new IgnoreClickListener(activity, intent));
        localBuilder.setPositiveButton(R.string.notify_window_show, new ShowClickListener(activity, intent));
        dialog = localBuilder.create();

       return dialog;
    }

}
