/*
 * Small local HTTP server that answers GET requests. A well-formed callback parameter returns a
 * JSONP script holding the stored install and user ids. Otherwise, a non-empty open_url parameter
 * is broadcast as an intent. callback is checked first, so a request carrying both parameters gets
 * only the script. Any other request, including every non-GET one and any handler failure, gets
 * status 400 with the body fail.
 */
package com.ss.android.message.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.framework.ads.AppContext;
import com.ss.android.utils.app.SsidDnsStore;
import com.ss.android.utils.kit.Logger;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MonitorHttpServer extends NanoHTTPD {
    private Context context;

    /**
     * Listens on the loopback address only, so the pages and apps of this device reach it and
     * other hosts on the network do not.
     */
    public MonitorHttpServer(Context context, int port) {
        super("127.0.0.1", port);
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start() throws IOException {
        // The log line comes after super.start, so a start failure throws before anything is
        // logged.
        super.start();
        if (Logger.isDebug()) {
            Logger.debug("HttpMonitorServer", "start");
        }

    }

    @Override
    public void stop() {
        super.stop();
        if (Logger.isDebug()) {
            Logger.debug("HttpMonitorServer", "stop");
        }

    }

    @Override
    public Response serve(String url, Method method, Map<String, String> header, Map<String, String> parms, Map<String, String> files) {
        Response response;
        if (Logger.isDebug()) {
            Logger.debug("HttpMonitorServer", "serve uri : " + url);
        }

        // Each handler returns null when its parameter is missing or unusable, which lets the next
        // one try.
        if (Method.GET.equals(method)) {
            response = this.handleCallback(parms);
            if (response != null) {
                return response;
            }
            response = this.handleOpenUrl(parms);
            if (response != null) {
                return response;
            }
        }
        if (Logger.isDebug()) {
            Logger.debug("HttpMonitorServer", "serve response : " + "fail");
        }
        response = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "fail");
        return response;
    }

    private Response handleOpenUrl(Map<String, String> parms) {
        try {
            // Any non-empty value is passed on unchanged.
            String openUrl = parms.get("open_url");
            if (Logger.isDebug()) {
                Logger.debug("HttpMonitorServer", "open_url : " + openUrl);
            }

            if (!TextUtils.isEmpty(openUrl)) {
                Intent intent = new Intent("com.ss.android.action.openurl");
                intent.putExtra("open_url", openUrl);
                this.context.sendBroadcast(intent);
                // Success is reported once the broadcast is sent, whatever its receivers then do.
                return newFixedLengthResponse(Response.Status.OK, "text/plain", "success");
            }
        } catch (Throwable e) {
            // Any failure falls through to null, and serve then answers 400.
            ;
        }

        return null;
    }

    private Response handleCallback(Map<String, String> parms) {
        try {
            String callback = parms.get("callback");
            if (Logger.isDebug()) {
                Logger.debug("HttpMonitorServer", "callback : " + callback);
            }

            // The pattern allows only identifier characters and dots, so no other script text can
            // enter the reply. Example: cb or app.cb pass, while a(b) fails and falls through to
            // the open_url handler.
            if (!TextUtils.isEmpty(callback) && callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                StringBuilder sb = new StringBuilder(callback);
                Map<String, String> ssids = new HashMap<>();
                // Only non-empty install_id and user_id values are copied from the loaded ids into
                // the map given to formatStats.
                SsidDnsStore.loadSsids(this.context, ssids);
                Map<String, String> id = new HashMap<>();
                String id1 = ssids.get("install_id");
                if (!TextUtils.isEmpty(id1)) {
                    id.put("install_id", id1);
                }

                String id2 = ssids.get("user_id");
                if (!TextUtils.isEmpty(id2)) {
                    id.put("user_id", id2);
                }

                JSONObject info = new JSONObject();
                // JSONObject.put can throw JSONException, and the catch below turns that into a
                // null result.
                info.put("stats", AppContext.formatStats(id));
                // JSONP response: callback({"stats": ...});
                sb.append("(").append(info).append(");");
                String res = sb.toString();
                if (Logger.isDebug()) {
                    Logger.debug("HttpMonitorServer", "serve response : " + res);
                }

                return newFixedLengthResponse(Response.Status.OK, "text/javascript", res);
            }
        } catch (Throwable e) {
            ;
        }

        return null;
    }
}
