/*
 * Fetches the GCM token for the app's default sender id and posts it as JSON, with fields
 * gcm_token and gcm_enabled, to the device token URL. It then reports the result to the given
 * handler as a MSG_WHAT_SENT_TOKEN message. arg1 is MSG_SENT_TOKEN_SUCCESS only when the token is
 * non-empty and the server response passes isApiSuccess; every other outcome reports
 * MSG_SENT_TOKEN_FAIL. With a null context nothing is sent or reported.
 */
package com.jalnelin;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.iid.InstanceID;
import com.ss.android.framework.appconfig.ApiUrls;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.message.R;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.ContentEncoding;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Sends the GCM token to the server.
 */
public class SendGCMTokenThread extends ApiResponse {
    /**
     * Read from ApiUrls.deviceTokenUrl when the object is constructed.
     */
    public final String URL = ApiUrls.deviceTokenUrl;
    private Context mContext;
    private Handler mHander;

    public SendGCMTokenThread(Context ctx, Handler handler) {
        mContext = ctx;
        mHander = handler;
    }

    @Override
    public void run() {
        if (mContext != null) {
            int msgWhat = GCMPushAdapter.MSG_WHAT_SENT_TOKEN;
            // Starts out as failure, so an empty token or any exception is reported as a failure.
            int arg = GCMPushAdapter.MSG_SENT_TOKEN_FAIL;
            try {
                //拿到TOKEN
                InstanceID instance = InstanceID.getInstance(mContext.getApplicationContext());
                final String defaultSenderId = mContext.getString(R.string.gcm_defaultSenderId);
                String token = instance.getToken(defaultSenderId, "GCM", null);

                if (!StringUtils.isEmpty(token)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gcm_token", token);
                    // gcm_enabled is 1 when ThemeManager reports push as enabled and 0 otherwise.
                    jsonObject.put("gcm_enabled", ThemeManager.getInstance().isPushEnabled() ? 1 : 0);
                    byte[] extraBytes = jsonObject.toString().getBytes("UTF-8");

                    StringBuilder origin = new StringBuilder(URL);
                    // The common parameters go on the URL, so the body holds only the JSON.
                    NetworkUtils.appendCommonParams(origin);

                    // The JSON body is sent with GZIP encoding and a JSON content type.
                    String res = NetworkUtils.executePost(-1, origin.toString(), extraBytes, ContentEncoding.GZIP, "application/json; charset=utf-8");
                    // A response that is not valid JSON throws here and is handled as a failure by
                    // the catch below.
                    JSONObject jsonError = new JSONObject(res);
                    if (isApiSuccess(jsonError)) {
                        arg = GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS;
                    }
                }
            } catch (Exception e) {
            }

            // Without a handler, the result is dropped; arg2 is always 0.
            if (mHander != null) {
                mHander.obtainMessage(msgWhat, arg, 0).sendToTarget();
            }
        }
    }
}
