/*
 * Deletes comments through one shared instance. The caller confirms with showDeleteConfirm, then
 * calls deleteComment, which starts a DeleteCommentThread that reports back through a main-looper
 * handler. handleMsg takes that report, and onDeleteResult records a "delete" batch action in
 * AppData when the result code is positive.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.ActionExtra;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.LifecycleUtils;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;

public class CommentDeleteManager implements MessageCallback {

    private static CommentDeleteManager instance;

    /**
     * Creates the instance on the first call; later calls ignore their context and return the same
     * object.
     */
    public static CommentDeleteManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDeleteManager(context);
        }
        return instance;
    }

    private final Context appContext;
    private Handler handler;

    protected CommentDeleteManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    /**
     * Does nothing for a null context, a null listener, or a context that LifecycleUtils reports
     * as not alive. The cancel button only dismisses; confirm runs okListener.
     */
    public void showDeleteConfirm(Context ctx, DialogInterface.OnClickListener okListener) {
        if (ctx == null || okListener == null || !LifecycleUtils.isContextAlive(ctx)) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(ctx, ThemeManager.getInstance().nightMode);
        builder.setMessage(R.string.tip_delete_update);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, okListener);
        builder.show();
    }

    public void deleteComment(long id) {
        // Ids of 0 or below are ignored. Action 4 with retry on allows up to two request attempts.
        if (id > 0) {
            DeleteCommentThread thread = new DeleteCommentThread(appContext, handler, id, 4, true);
            thread.start();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10001:
                if (msg.obj instanceof DeleteCommentResult) {
                    onDeleteResult((DeleteCommentResult) msg.obj);
                }
                break;
        }
    }

    /**
     * DeleteCommentThread leaves resultCode at 0 on success and sets an error code otherwise. So
     * only deletions that failed with a positive code reach addBatchAction.
     */
    void onDeleteResult(DeleteCommentResult result) {
        if (result != null && result.commentId > 0
                && result.action == 4
                && result.resultCode > 0) {
            AppData appData = AppData.getInstance();
            long now = System.currentTimeMillis();
            ActionExtra extra = new ActionExtra("delete", result.commentId, result.action, now, null);
            appData.addBatchAction(extra);
        }
    }

}
