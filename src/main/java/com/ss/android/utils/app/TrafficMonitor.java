/*
 * Tracks device-wide and per-app network traffic in kilobytes and works out how much was sent and
 * received between reportTraffic calls. The first call only records a baseline. A later call at
 * least 30 seconds after it puts the deltas and the elapsed seconds into a JSON object and moves
 * the baseline forward. The baseline fields are plain instance state with no locking.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import org.json.JSONObject;

/**
 * 流量统计监控工具
 */

public class TrafficMonitor {

    /**
     * These are the counters from the last accepted call, in whole KB since boot as TrafficStats
     * reports them. A lastReportTime of 0 means there is no baseline yet.
     */
    private long lastSystemSendKb = 0L;
    private long lastSystemReceiveKb = 0L;
    private long lastAppSendKb = 0L;
    private long lastAppReceiveKb = 0L;
    long lastReportTime = 0L;

    private Context context;

    public TrafficMonitor(Context context) {
        this.context = context;
    }

    public long getSystemTrafficKb(boolean isSend) {
        long total = 0;
        if (isSend) {
            // Bytes are divided by 1024 and truncated, so 5000 bytes gives 4. An unsupported
            // counter gives 0 rather than a negative value.
            total = TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED ? TrafficStats.getTotalTxBytes() / 1024 : 0;
        } else {
            total = TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() / 1024 : 0;
        }
        return total;
    }

    public long getAppTrafficKb(Context context,boolean isSend) {
        long kb = 0;
        if (context != null) {
            ApplicationInfo ai = context.getApplicationInfo();
            // A null context, a null ApplicationInfo or uid 0 gives 0 KB.
            if (ai != null && ai.uid >= 1) {
                if (isSend) {
                    kb = TrafficStats.getUidTxBytes(ai.uid) != TrafficStats.UNSUPPORTED ? TrafficStats.getUidTxBytes(ai.uid) / 1024 : 0;
                } else {
                    kb = TrafficStats.getUidRxBytes(ai.uid) != TrafficStats.UNSUPPORTED ? TrafficStats.getUidRxBytes(ai.uid) / 1024 : 0;
                }
            }
        }
        return kb;
    }

    public void reportTraffic() {
        long systemSendKb = getSystemTrafficKb(true);
        long appSendKb = getAppTrafficKb(context, true);
        long systemReceiveKb = getSystemTrafficKb( false);
        long appReceiveKb = getAppTrafficKb(context, false);
        long currentTime = System.currentTimeMillis();
        if (lastReportTime <= 0) {
            lastSystemSendKb = systemSendKb;
            lastAppSendKb = appSendKb;
            lastSystemReceiveKb = systemReceiveKb;
            lastAppReceiveKb = appReceiveKb;
            lastReportTime = currentTime;
            return;
        }
        // When the baseline sums are all zero, as with unsupported counters, the call returns
        // without moving the baseline.
        if ((lastSystemSendKb + lastSystemReceiveKb <= 0) && (lastAppSendKb + lastAppReceiveKb <= 0)) {
            return;
        }
        // A call less than 30 seconds after the baseline changes nothing, so each delta spans at
        // least 30 seconds. For example, 45,500 ms elapsed gives interval_sec 45.
        if ((currentTime - lastReportTime) < 30 * 1000) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            JSONObject extParams = new JSONObject();
            extParams.put("system_send_kb", systemSendKb - lastSystemSendKb);
            extParams.put("app_send_kb", appSendKb - lastAppSendKb);
            extParams.put("system_receive_kb", systemReceiveKb - lastSystemReceiveKb);
            extParams.put("app_receive_kb", appReceiveKb - lastAppReceiveKb);
            extParams.put("interval_sec", (currentTime - lastReportTime) / 1000);
            params.put("ext_json", extParams);
            // The baseline moves only after every put succeeds, so a JSON exception leaves the old
            // baseline for the next call.
            lastSystemSendKb = systemSendKb;
            lastAppSendKb = appSendKb;
            lastSystemReceiveKb = systemReceiveKb;
            lastAppReceiveKb = appReceiveKb;
            lastReportTime = currentTime;
        } catch (Exception e) {
        }
    }
}
