/*
 * Uploads stored actions for BatchActionService, in batches of up to 200 read from
 * AppData.getPendingActions. syncAll passes each batch's latest valid record time back as the next
 * min_time until a batch makes no progress or the thread is canceled. A batch is removed from
 * storage only after its post succeeds. run then clears service.syncThread if it still refers to
 * this thread, and stops the service unless a new sync has started or the service was destroyed.
 */
package com.ss.android.application.app.batchaction;

import android.content.Context;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

class BatchSyncThread extends ApiResponse {
    final BatchActionService service;
    private Context context;

    public BatchSyncThread(BatchActionService service, Context context) {
        super("BatchSyncThread");
        this.service = service;
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        Logger.info("BatchActionService", "start batch_item_action");
        syncAll();
        // The identity check keeps a newer thread, started after this one was cancelled, from
        // being cleared.
        if (this.service.syncThread == this) {
            this.service.syncThread = null;
        }
        Logger.info("BatchActionService", "stop batch_item_action");
        if (this.service.syncThread == null && !this.service.destroyed) {
            this.service.stopSelf();
        }
    }

    private void syncAll() {
        long min_time = 0;
        // Stops as soon as a batch returns the same time it was given. For example: min_time 0 →
        // batch max 5000 → next call with 5000 → result 5000 → stop.
        while (!isCanceled()) {
            long result = syncBatch(min_time);
            if (result == min_time) {
                return;
            }
            min_time = result;
        }
    }

    private long syncBatch(long min_time) {
        List<ActionRecord> actions = null;
        if (this.service.appLogic != null) {
            actions = this.service.appLogic.getPendingActions(min_time, 200);
        }
        if (actions != null && !actions.isEmpty()) {
            // max_time tracks only valid records. Invalid records in the list are still passed to
            // removeRecords when the post succeeds.
            long max_time = 0;
            JSONArray actionArr = new JSONArray();
            for (ActionRecord action : actions) {
                if (action.isValid()) {
                    if (max_time < action.time) {
                        max_time = action.time;
                    }
                    String item = action.toJson();
                    if (!StringUtils.isEmpty(item)) {
                        try {
                            actionArr.put(new JSONObject(item));
                        } catch (Exception e) {
                            // A record whose JSON fails to reparse ends this batch unsent and
                            // returns the latest time seen so far. If that is not above min_time,
                            // syncAll stops.
                            return max_time;
                        }
                    }
                }
            }
            // No valid record is newer than min_time, so returning min_time ends syncAll.
            if (min_time >= max_time) {
                Logger.debug("BatchActionService", "sendActionV2 : next_min_time >= max_time: " + min_time + " " + max_time);
                return min_time;
            }
            JSONObject root = new JSONObject();
            try {
                root.put("actions", actionArr);
                String body = root.toString();
                // A failed post still returns max_time, so the loop moves past this batch and its
                // records stay stored for a later run.
                if (postActions(body) && this.service.appLogic != null) {
                    this.service.appLogic.removeRecords(actions);
                }
                return max_time;
            } catch (Exception e) {
                return max_time;
            }
        }
        // An empty or missing list returns min_time, which ends syncAll.
        return min_time;
    }

    /**
     * Returns false without a network or with an empty body, which leaves the records stored. An
     * empty response also returns false. Makes two attempts at most; an HttpResponseException or
     * two thrown attempts returns false, so the batch stays stored.
     */
    private boolean postActions(String body) {
        if (this.context == null || !NetworkUtils.isNetworkAvailable(this.context) || StringUtils.isEmpty(body)) {
            return false;
        }
        String url = NetworkUtils.appendCommonParams(NetworkUtils.buildUrl(SpipeData.PUSH_ACTION_PATH));
        boolean success = false;
        for (int i = 0; i < 2; i++) {
            try {
                byte[] data = body.getBytes("UTF-8");
                String jsonResp = NetworkUtils.executePost(8192, url, data, ContentEncoding.GZIP, "application/json; charset=utf-8");
                if (!(jsonResp == null || jsonResp.length() == 0)) {
                    success = isApiSuccess(new JSONObject(jsonResp));
                }
                return success;
            } catch (Throwable e) {
                // HttpResponseException means the server answered with an error status, so that
                // attempt is not repeated; other throwables fall through to the second attempt.
                if (e instanceof HttpResponseException) {
                    return false;
                }
            }
        }
        // after all retries failed the batch stays stored
        return false;
    }
}
