/*
 * Sends one PendingAction, built from the caller's arguments, and reports the outcome to a
 * Handler. run posts 1005 on success or 1006 otherwise, with the PendingAction as obj, so
 * DiggBuryPresenter.handleSendResult can apply counts and share results. Unlike ActionSendTask,
 * the caller sets the number of attempts, and the post allows a larger response size.
 */
package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSendThread extends ApiResponse {
    private final Handler callback;
    private final Context appContext;
    private int retryCount;
    private PendingAction action;

    public ActionSendThread(Context ctx, Handler callback, String actionType, long groupId, ArticleBase article,
            long minTime, List<PlatformItem> targetUsers, int retryCount) {
        super("ActionThread2");
        this.retryCount = 1;
        this.appContext = ctx.getApplicationContext();
        this.callback = callback;
        this.action = new PendingAction(actionType, groupId, article, targetUsers);
        this.action.minTime = minTime;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        // The caller sets the attempt count; DiggBuryPresenter's shorter sendAction overloads pass
        // 1, which means a single attempt with no retry.
        boolean success = sendWithRetry(this.action, this.appContext, this.retryCount);
        int msgType = 1006;
        if (success) {
            msgType = 1005;
        }
        if (this.callback != null) {
            Message msg = this.callback.obtainMessage(msgType, this.action);
            this.callback.sendMessage(msg);
        }
    }

    /**
     * The loop body never runs when action is null or has an empty type, or when MAX_TRY_TIMES is
     * 0 or less; the method then returns false. A completed post always breaks out, so only thrown
     * errors with codes 13 or 14 lead to another attempt.
     */
    private static boolean sendWithRetry(PendingAction action, Context context, int MAX_TRY_TIMES) {
        boolean success = false;
        int i = 0;
        while (i < MAX_TRY_TIMES && action != null && !StringUtils.isEmpty(action.actionType)) {
            try {
                String jsonResp;
                String actionJson = action.toJson();
                // toJson returns null without an article, so nothing is sent and the result stays
                // false.
                if (StringUtils.isEmpty(actionJson)) {
                    break;
                }
                JSONArray actionArr = new JSONArray();
                actionArr.put(new JSONObject(actionJson));
                JSONObject root = new JSONObject();
                root.put("actions", actionArr);
                byte[] data = root.toString().getBytes("UTF-8");
                String url = NetworkUtils.appendCommonParams(NetworkUtils.buildUrl(SpipeData.PUSH_ACTION_PATH));
                jsonResp = NetworkUtils.executePost(20480, url, data, ContentEncoding.GZIP, "application/json; charset=utf-8");
                // A null or empty response leaves success false. The break that follows stops a
                // resend once the server has answered.
                if (!(jsonResp == null || jsonResp.length() == 0)) {
                    success = isApiSuccess(new JSONObject(jsonResp));
                }
                break;
            } catch (Throwable ex) {
                boolean try_again = false;
                int error = NetworkUtils.getErrorCode(context, ex);
                if (error == 13 || error == 14) {
                    try_again = true;
                }
                if (try_again) {
                    i++;
                } else {
                    // Any error code other than 13 or 14 ends the loop at once and returns false.
                    return success;
                }
            }
        }
        return success;
    }
}
