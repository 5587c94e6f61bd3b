/*
 * Fires ad tracking URLs on an AsyncTask background thread, one plain HTTP GET per URL, and throws
 * away every response. The constructor takes its own copy of the URL list. doInBackground walks
 * that copy, optionally rewrites each URL for ad-click tracking, and records it with
 * TrackUrlLogger when that logger is on. It then sends the request.
 */
package com.ss.android.application.app.appdata;

import android.os.AsyncTask;

import com.ss.android.framework.ads.TrackUrlLogger;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The caller gets no feedback. The task always returns 0, and request failures are only written to
 * the debug log.
 */
class AdTrackTask extends AsyncTask<String, Void, Integer> {
    private boolean handleAdClick;
    /**
     * Stays null when the constructor gets a null or empty list, so doInBackground does nothing.
     */
    private List<String> urls = null;

    public AdTrackTask(List<String> urls, boolean handleAdClick) {
        if (urls == null || urls.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.debug("AppUtil", "urls is empty");
            }
        } else {
            // Copying into a new list means later changes to the caller's list cannot alter what
            // this task sends.
            this.urls = new ArrayList<>();
            this.urls.addAll(urls);
            if (Logger.isDebug()) {
                Logger.debug("AppUtil", "urls = " + urls.toString());
            }
        }
        this.handleAdClick = handleAdClick;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (this.urls != null && !this.urls.isEmpty()) {
            for (String url : this.urls) {
                // URLs that AppUtils.isHttpUrl rejects are skipped without a request or a log
                // entry.
                if (AppUtils.isHttpUrl(url)) {
                    if (this.handleAdClick) {
                        url = StringUtils.handleAdClickTrackUrl(url);
                    }
                    // Logging failures are swallowed so they never stop the tracking request that
                    // follows.
                    try {
                        if (TrackUrlLogger.getInstance().isEnabled()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("TrackUrl", url);
                            TrackUrlLogger.getInstance().log(jsonObject);
                        }
                    } catch (Exception e) {
                    }
                    // At most two attempts; only timeouts are retried.
                    int attempt = 0;
                    // Trace: a ConnectTimeoutException on the first try sets attempt to 1 and
                    // retries. A second timeout sets it to 2, which ends the loop, and the task
                    // moves on to the next URL.
                    while (attempt < 2) {
                        try {
                            NetworkUtils.executeGet(40960, url, false, false);
                            break;
                        } catch (Exception e2) {
                            Logger.debug("AdsStats", "error=" + e2.toString());
                            if (!(e2 instanceof ConnectTimeoutException) && !(e2 instanceof SocketTimeoutException)) {
                                break;
                            }
                            attempt++;
                        }
                    }
                }
            }
        }
        return Integer.valueOf(0);
    }
}
