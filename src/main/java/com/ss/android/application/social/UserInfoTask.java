/*
 * Fetches the user's profile over HTTP and reports it to a Handler, in one of two modes fixed by
 * the constructor. Bind mode calls the SSO callback with the platform and any non-empty token
 * fields; the other mode calls the plain user-info endpoint. On success parseUserInfo builds a
 * UserInfo, which is posted as message 1001 with a bind flag in arg1 and the request code in arg2.
 * Every other outcome posts 1002 with an error code in arg1 and the request code in arg2.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoTask extends ApiResponse {

    final Context context;
    final Handler handler;
    final int requestCode;
    /**
     * True only for the constructor that takes platform credentials. It selects the endpoint, the
     * query string and how run computes the bind flag.
     */
    final boolean bindMode;
    final String platform;
    final String accessToken;
    final String accessTokenSecret;
    final String expiresIn;
    final String uid;
    /**
     * Both constructors set this to null, so run never appends the code parameter.
     */
    final String code;
    final String type;
    final int platformFlag;

    public UserInfoTask(Context context, Handler sender, int requestCode, String platform,
                        String accessToken, String accessTokenSecret,
                        String expiresIn, String uid,
                        int platformFlag,
                        String type) {
        super();
        this.context = context.getApplicationContext();
        this.handler = sender;
        this.requestCode = requestCode;
        this.bindMode = true;
        this.platform = platform;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.expiresIn = expiresIn;
        this.uid = uid;
        this.code = null;
        this.platformFlag = platformFlag;
        this.type = type;
    }

    public UserInfoTask(final Context context, final Handler sender, int requestCode, int platformFlag) {
        super();
        this.context = context.getApplicationContext();
        this.handler = sender;
        this.requestCode = requestCode;
        this.bindMode = false;
        this.platform = null;
        this.accessToken = null;
        this.accessTokenSecret = null;
        this.expiresIn = null;
        this.uid = null;
        this.code = null;
        this.type = null;
        this.platformFlag = platformFlag;
    }

    @Override
    public void run() {
        // Stays 18 when the body is empty or success is not reported. It becomes 105 on an expired
        // session or 111 on a connect_switch message in bind mode, and a thrown exception replaces
        // it via NetworkUtils.getErrorCode.
        int errorCode = 18;
        try {
            final StringBuilder sb = new StringBuilder();
            // Each optional parameter is appended only when non-empty and is encoded with
            // Uri.encode. For example, platform "p" with only uid "42" yields
            // SSO_CALLBACK?platform=p&uid=42.
            if (bindMode) {
                sb.append(ApiUrls.SSO_CALLBACK);
                sb.append("?platform=").append(Uri.encode(platform));
                if (!StringUtils.isEmpty(accessToken)) {
                    sb.append("&access_token=").append(Uri.encode(accessToken));
                }
                if (!StringUtils.isEmpty(accessTokenSecret)) {
                    sb.append("&access_token_secret=").append(Uri.encode(accessTokenSecret));
                }
                if (!StringUtils.isEmpty(expiresIn)) {
                    sb.append("&expires_in=").append(Uri.encode(expiresIn));
                }
                if (!StringUtils.isEmpty(uid)) {
                    sb.append("&uid=").append(Uri.encode(uid));
                }
                if (!StringUtils.isEmpty(code)) {
                    sb.append("&code=").append(Uri.encode(code));
                }
                if (!StringUtils.isEmpty(type)) {
                    sb.append("&type=").append(Uri.encode(type));
                }
            } else {
                sb.append(ApiUrls.GET_USER_INFO);
            }
            final String resp = NetworkUtils.executeGet(4096, sb.toString());
            if (resp != null && resp.length() != 0) {
                final JSONObject json = new JSONObject(resp);
                // getString throws when the message key is missing, which moves control to the
                // catch block and produces a 1002 message.
                final String message = json.getString("message");
                if (isSessionExpired(json)) {
                    errorCode = 105;
                } else if (bindMode && "connect_switch".equals(message)) {
                    errorCode = 111;
                }
                if (isApiSuccess(json)) {
                    // parse user info
                    final JSONObject data = json.getJSONObject("data");
                    final UserInfo userInfo = parseUserInfo(data);

                    // In bind mode the flag is platformFlag only when new_platform is the string
                    // "1", and 0 otherwise; in plain mode it is always platformFlag.
                    int bindFlag = 0;
                    if (bindMode) {
                        String newPlatformStr = json.optString("new_platform");
                        if ("1".equals(newPlatformStr)) {
                            bindFlag = platformFlag;
                        }
                    } else {
                        bindFlag = platformFlag;
                    }

                    final Message msg = handler.obtainMessage(1001);
                    msg.obj = userInfo;
                    msg.arg1 = bindFlag;
                    msg.arg2 = requestCode;
                    handler.sendMessage(msg);
                    return;
                }
                Logger.warn("snssdk", "user_info status: " + message);
            }
        } catch (Throwable t) {
            errorCode = NetworkUtils.getErrorCode(context, t);
        }
        Message msg = handler.obtainMessage(1002);
        msg.arg1 = errorCode;
        msg.arg2 = requestCode;
        handler.sendMessage(msg);
    }

    /**
     * Missing profile fields fall back to the optX defaults: empty string, 0 or false. A missing
     * connects array, or a connects entry without a platform key, throws to the caller instead.
     */
    public static UserInfo parseUserInfo(JSONObject data) throws Exception {
        final UserInfo ui = new UserInfo();
        ui.name = data.optString("name");
        ui.email = data.optString("email_address");
        ui.gender = data.optInt("gender");
        ui.screenName = data.optString("screen_name");
        ui.description = data.optString("description");
        ui.generated = data.optBoolean("is_generated");
        ui.avatarUrl = data.optString("avatar_url");
        ui.userId = data.optLong("user_id", 0);
        ui.verified = data.optBoolean("user_verified");
        JSONArray connects = data.getJSONArray("connects");
        final int size = connects.length();
        final long now = System.currentTimeMillis();
        for (int i = 0; i < size; ++i) {
            final JSONObject con = connects.getJSONObject(i);
            final String platform = con.getString("platform");
            if (platform == null || platform.length() == 0) {
                // skip entries without a platform
                continue;
            }
            final PlatformItem pi = new PlatformItem(platform, 0, 0);
            pi.screenName = con.optString("platform_screen_name");
            pi.avatarUrl = con.optString("profile_image_url");
            pi.token = con.optString("platform_uid");
            // Treated as seconds: a positive value sets lastBindTime to now plus value times 1000,
            // so 3600 gives now + 3,600,000 ms. The raw value goes into lastUnbindTime whatever
            // its sign.
            final long expire = con.optLong("expires_in");
            if (expire > 0) {
                pi.lastBindTime = now + expire * 1000;
            }
            pi.lastUnbindTime = expire;
            // A later entry for the same platform replaces an earlier one.
            ui.connections.put(platform, pi);
        }
        return ui;
    }

}
