/*
 * Sends a logout request for one platform and reports the outcome to a Handler. It builds the
 * callback URL from the platform and fetches it, then posts message 1019 with the platform on
 * success, or message 1020 with an error code in arg1 otherwise.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class LogoutTask extends ApiResponse {
    Context context;
    Handler handler;
    String platform;

    public LogoutTask(Context context, Handler sender, String platform) {
        super();
        this.context = context.getApplicationContext();
        this.handler = sender;
        this.platform = platform;
    }

    @Override
    public void run() {
        // Stays 18 when the body is empty or the API reports failure without an expired session.
        // It becomes 105 when the session has expired, and any thrown exception replaces it with
        // the code from NetworkUtils.getErrorCode.
        int errorCode = 18;

        try {
            final String url = SpipeData.buildCallbackUrl(platform);

            Logger.debug("snssdk", "logout " + url);
            final String resp = NetworkUtils.executeGet(4096, url);
            if (resp != null && resp.length() != 0) {
                final JSONObject json = new JSONObject(resp);
                if (isSessionExpired(json)) {
                    errorCode = 105;
                } else if (isApiSuccess(json)) {
                    Message.obtain(handler, 1019, platform).sendToTarget();
                    return;
                } else {
                    Logger.warn("snssdk", "unbind fail: " + resp);
                }
            }
        } catch (Throwable t) {
            errorCode = NetworkUtils.getErrorCode(context, t);
        }

        Message msg = Message.obtain(handler, 1020, platform);
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }
}
