package com.ss.android.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Dialog owned by an activity; the activity is checked before acting on a click. */
public class BaseDialog extends Dialog {
    protected final Context context;
    public final Activity activity;

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.context = activity;
        this.activity = activity;
        setOwnerActivity(activity);
    }

    public boolean isActivityValid() {
        return activity != null && !activity.isFinishing();
    }
}
