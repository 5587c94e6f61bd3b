/*
 * Acknowledges command ids from AppData.pendingCommandIds to the COMMAND_ACK endpoint in a
 * background loop. Each round copies the set under its lock and posts the positive ids as a
 * comma-separated list. Only the copied ids are removed, and only after the server answers with
 * message "success", so ids added meanwhile wait for the next round. The loop ends when a round
 * fails or has nothing to send, and then clears AppData.threadStarted.
 */
package com.ss.android.application.app.appdata;

import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommandAckThread extends Thread {
    public CommandAckThread(AppData appData) {
        this.appData = appData;
    }

    @Override
    public void run() {
        // The loop runs while lastAckAttempt is later than lastAckSuccess, or while the last
        // success was under 60 s ago. It sleeps 10 s between rounds.
        while (appData.lastAckAttempt > appData.lastAckSuccess ||
                (System.currentTimeMillis() - appData.lastAckSuccess < 60 * 1000)) {
            if (!sendPendingAcks()) {
                break;
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing the flag lets a later caller start a new thread once this one exits.
        AppData.threadStarted.set(false);
    }

    private boolean sendPendingAcks() {
        LinkedHashSet<Long> helper = new LinkedHashSet<Long>();
        synchronized (appData.pendingCommandIds) {
            helper.addAll(appData.pendingCommandIds);
        }
        if (helper.isEmpty()) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        for (Long id : helper) {
            long value = id;
            // Ids of zero or less are skipped. For example, {5, 0, 7} sends "5,7". If none are
            // left, nothing is posted and the round counts as failed.
            if (value > 0) {
                sb.append(value).append(",");
            }
        }
        if (sb.length() == 0) {
            return false;
        }

        // Drops the trailing comma.
        String commandIdsStr = sb.substring(0, sb.length() - 1);
        boolean result;
        try {
            result = postCommandIds(commandIdsStr);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if (!result) {
            return false;
        }


        synchronized (appData.pendingCommandIds) {
            // This also removes any zero or negative ids in the copy, even though they were never
            // sent.
            appData.pendingCommandIds.removeAll(helper);
        }
        return true;
    }

    private Boolean postCommandIds(String commandIdsStr) throws Exception {
        if (StringUtils.isEmpty(commandIdsStr)) {
            return false;
        }

        String url = ApiUrls.COMMAND_ACK;
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair("command_ids", commandIdsStr));

        String response = NetworkUtils.executePost(10240, url, postParams);
        if (response != null && response.length() != 0) {
            JSONObject json = new JSONObject(response);
            // getString throws if there is no message key. sendPendingAcks catches that and treats
            // it as a failure.
            if ("success".equals(json.getString("message"))) {
                return true;
            }
        }
        return false;
    }

    final AppData appData;
}
