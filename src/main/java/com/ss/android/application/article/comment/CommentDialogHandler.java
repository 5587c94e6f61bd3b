/*
 * Passes each message, on the handler's thread, to a weakly held CommentDialog, and drops the
 * message once the dialog has been collected.
 */
package com.ss.android.application.article.comment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CommentDialogHandler extends Handler {
    WeakReference<CommentDialog> activityRef;

    public CommentDialogHandler(CommentDialog activity) {
        this.activityRef = new WeakReference<CommentDialog>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CommentDialog activity = this.activityRef.get();
        if (activity != null) {
            activity.dispatchMessage(msg);
        }
    }
}
