/*
 * Posts one ActionRecord on a background ApiResponse run and reports the outcome to a Handler. run
 * makes up to two attempts through sendWithRetry. It then posts message 1053 on success or 1054
 * otherwise, with the record as obj. DiggBuryPresenter.handleMsg routes both codes to
 * handleActionResult.
 */
package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSendTask extends ApiResponse {
    private Handler callback;
    private ActionRecord record;
    private Context appContext;

    public ActionSendTask(Context ctx, Handler callback, ActionRecord record) {
        this.record = record;
        // Only the application context is kept, so the task holds no reference to a caller
        // activity.
        this.appContext = ctx.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = sendWithRetry(this.appContext, this.record, 2);
        int msgType = 1054;
        if (success) {
            msgType = 1053;
        }
        // Without a handler the send still happens, but no one is told the result.
        if (this.callback != null) {
            Message msg = this.callback.obtainMessage(msgType, this.record);
            this.callback.sendMessage(msg);
        }
    }

    /**
     * Wraps the record as {"actions":[record]} and posts it gzip-encoded; a non-empty response is
     * judged by isApiSuccess. Only error codes 13 and 14 from NetworkUtils.getErrorCode use up an
     * attempt and loop again. Any other failure returns false at once, and two such retryable
     * errors end the loop with false.
     */
    private static boolean sendWithRetry(Context context, ActionRecord record, int MAX_TRY_TIMES) {
        int i = 0;
        while (i < MAX_TRY_TIMES) {
            try {
                String actionJson = record.toJson();
                JSONArray actionArr = new JSONArray();
                actionArr.put(new JSONObject(actionJson));
                JSONObject root = new JSONObject();
                root.put("actions", actionArr);
                byte[] data = root.toString().getBytes("UTF-8");
                String url = NetworkUtils.appendCommonParams(NetworkUtils.buildUrl(SpipeData.PUSH_ACTION_PATH));
                String jsonResp = NetworkUtils.executePost(8192, url, data, ContentEncoding.GZIP, "application/json; charset=utf-8");
                // A server answer ends the method even when it is empty, so an empty body is a
                // failure that is not retried.
                return (jsonResp == null || jsonResp.length() == 0) ? false : isApiSuccess(new JSONObject(jsonResp));
            } catch (Throwable ex) {
                boolean retry = false;
                int error = NetworkUtils.getErrorCode(context, ex);
                if (error == 13 || error == 14) {
                    retry = true;
                }
                if (retry) {
                    i++;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
