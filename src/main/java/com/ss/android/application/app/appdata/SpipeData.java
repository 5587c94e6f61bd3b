/*
 * Holds the signed-in account's profile and third-party platform bindings as one shared instance
 * that must be created with init, after which loadSettings restores state from the
 * "com.ss.spipe_setting" preferences. Session checks run as UserInfoTask jobs, and logout runs in
 * an ApiResponse task; both post results as Message objects to a handler on the main looper.
 * handleMsg turns those messages into field updates, saveSettings writes, and notifications to
 * AppData and then to every registered LoginCallback. Three counters and lastRequestTime record
 * whether a session request is still outstanding, so onActivityResume can send it again. Static
 * helpers map action and source codes, build API URLs, fill share templates and show platform
 * dialogs.
 */
package com.ss.android.application.app.appdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.LoginCallback;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.application.social.SSOActivity;
import com.ss.android.application.social.UserInfo;
import com.ss.android.application.social.UserInfoTask;
import com.ss.android.application.social.WebOAuthActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.LifecycleUtils;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.thread.ThreadPriority;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account management: locally stored account settings and server session
 * state.
 */
public class SpipeData implements LoginCallback, MessageCallback {

    /**
     * An action's numeric code is its position in this array. Slot 0 is null, so code 0 means no
     * action: "digg" is 1, "share" is 7 and "unsubscribe" is 24. Reordering entries changes every
     * code.
     */
    private static final String[] ACTION_NAMES = { null, "digg", "bury", "download", "favorite",
            "unfavorite", "play", "share", "comment", "dislike", "undislike", "share_wechat_session",
            "share_wechat_moments", "share_system", "like", "unlike", "share_facebook", "share_twitter",
            "hide", "alert_click", "share_weibo", "undigg", "unbury", "subscribe", "unsubscribe" };
    /**
     * Same scheme for sources: code 1 is "article", 2 is "comment" and 5 is "source_info".
     */
    private static final String[] SOURCE_NAMES = { null, "article", "comment", "alert", "widget", "source_info" };

    /**
     * These URLs are built once, when the class loads, from the ApiUrls host fields. The three
     * comment-reading paths use httpIHostUrl; posting, push and app share use httpSubHostUrl.
     */
    public static final String COMMENTS_PATH = withBaseUrl("/api/253/comment/comments");
    public static final String REPLIES_PATH = withBaseUrl("/api/253/comment/replies");
    public static final String ALL_COMMENTS_PATH = withBaseUrl("/api/253/comment/all_comments");
    public static final String POST_COMMENT_PATH = withAltBaseUrl("/api/253/comment/post_comment");
    public static final String PUSH_ACTION_PATH = withAltBaseUrl("/api/253/action/push");
    public static final String APP_SHARE_PATH = withAltBaseUrl("/2/data/v2/app_share/");

    /**
     * Reverse lookups from name to code, filled by the static block below.
     */
    private static final ConcurrentHashMap<String, Integer> actionCodes = new ConcurrentHashMap<String, Integer>();
    private static final ConcurrentHashMap<String, Integer> sourceCodes = new ConcurrentHashMap<String, Integer>();

    static {
        // Starting at 1 skips the null placeholder in slot 0. Empty names are never mapped, so
        // they can't be looked up.
        for (int i = 1, len = ACTION_NAMES.length; i < len; i++) {
            if (!StringUtils.isEmpty(ACTION_NAMES[i])) {
                actionCodes.put(ACTION_NAMES[i], i);
            }
        }
        for (int i = 1, len = SOURCE_NAMES.length; i < len; i++) {
            if (!StringUtils.isEmpty(SOURCE_NAMES[i])) {
                sourceCodes.put(SOURCE_NAMES[i], i);
            }
        }
    }

    private static String withBaseUrl(String path) {
        return ApiUrls.httpIHostUrl + path;
    }

    private static String withAltBaseUrl(String path) {
        return ApiUrls.httpSubHostUrl + path;
    }

    private static SpipeData sInstance;

    /**
     * Produces LOGIN + "?platform=" + the URI-encoded name + "&mid=1", followed by the shared
     * query parameters that NetworkUtils appends.
     */
    public static String buildAuthUrl(String pltName) {
        StringBuilder sb = new StringBuilder(ApiUrls.LOGIN);
        sb.append("?platform=").append(Uri.encode(pltName));
        sb.append("&mid=1");
        NetworkUtils.appendCommonParams(sb);
        return sb.toString();
    }

    /**
     * Only the encoded platform parameter is added to UNBIND; no common parameters are appended
     * here.
     */
    public static String buildCallbackUrl(String pltName) {
        StringBuilder sb = new StringBuilder(ApiUrls.UNBIND);
        sb.append("?platform=").append(Uri.encode(pltName));
        return sb.toString();
    }

    /**
     * A code of zero or less, or one past the table, gives null. For example, actionName(0) and
     * actionName(25) are null, while actionName(1) is "digg".
     */
    public static String actionName(int code) {
        return code > 0 && code < ACTION_NAMES.length ? ACTION_NAMES[code] : null;
    }

    /**
     * Inverse of actionName. A null or unmapped name returns 0, so "share" gives 7 and an unknown
     * "foo" gives 0.
     */
    public static int actionCode(String action) {
        Integer value;
        return action == null || (value = actionCodes.get(action)) == null ||
                value <= 0 || value >= ACTION_NAMES.length ? 0 : value;
    }

    /**
     * Six entries, so codes 1 to 5 are valid; sourceName(6) returns null.
     */
    public static String sourceName(int code) {
        return code > 0 && code < SOURCE_NAMES.length ? SOURCE_NAMES[code] : null;
    }

    /**
     * Initialize this class, must be called before any other methods
     */
    public static void init(Context context, AppData callback) {
        // Only the first call builds the instance. Later calls keep it and ignore the new context
        // and callback.
        if (sInstance == null) {
            sInstance = new SpipeData(context, callback);
        }
        if (Logger.isDebug()) {
            Logger.d("Process", " SpipeData = " + sInstance.toString() + " pid = "
                    + String.valueOf(android.os.Process.myPid()));
        }
    }

    /**
     * Get the singleton object
     */
    public static SpipeData getInstance() {
        // Fails fast when init has not run, so callers cannot get a null instance.
        if (sInstance == null) {
            throw new IllegalStateException("SpipeData not inited");
        }
        return sInstance;
    }

    /**
     * Request the latest account state from server if a session callback may
     * have been missed.
     */
    public void onActivityResume(Activity activity) {
        // Returns early while a request for the current session is still out (lastSentCounter
        // equals sessionCounter), or when logged out. Example: after loadSettings, sessionCounter
        // is 1 while lastSentCounter, lastReceivedCounter and lastRequestTime are 0. The 25-second
        // branch is then true, so the first resume while logged in sends a refresh.
        if (sessionCounter == lastSentCounter || !isLoggedIn()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Resend if no response arrived within 25 seconds, or if the last
        // request is older than 20 minutes.
        if ((sessionCounter != lastReceivedCounter && (currentTime - lastRequestTime) > 25000) ||
                (sessionCounter == lastReceivedCounter && (currentTime - lastRequestTime) > 20 * 60 * 1000)) {
            if (activity instanceof SSOActivity) {
                // no extra session request while an auth page is in front
                return;
            }
            if (activity instanceof WebOAuthActivity) {
                return;
            }
            // The counter is marked as sent only when a request actually goes out, so a resume
            // while offline tries again on the next resume.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                lastSentCounter = sessionCounter;
                sendSync(activity, lastSentCounter);
            }
        }
    }

    public void addListener(LoginCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Get all supported platforms
     */
    public PlatformItem[] getAllPlatforms() {
        return allPlatforms;
    }

    /**
     * Get the currently-bound platforms of this user
     */
    public List<PlatformItem> getBoundPlatforms() {
        // Empty when logged out, even if platform flags are still set. The items in allPlatforms
        // are the same static PlatformItem objects that handleLoginResult updates through
        // loginPlatforms, so binding flags set there show up here.
        List<PlatformItem> ret = new ArrayList<PlatformItem>();
        if (loggedIn) {
            for (PlatformItem i : allPlatforms) {
                if (i.loggedIn) {
                    ret.add(i);
                }
            }
        }
        return ret;
    }

    /**
     * Get candidate platforms for publishing feeds.
     * 
     * @param bound
     *            If true, only return the currently-bound platforms.
     */
    public PlatformItem[] getPublishPlatforms(boolean bound) {
        // Three outcomes: an empty array when logged out, a new filtered array of bound items when
        // bound is true, and otherwise the publishPlatforms field array itself.
        PlatformItem[] ret;
        if (!loggedIn) {
            ret = new PlatformItem[0];
        } else if (bound) {
            List<PlatformItem> ls = new ArrayList<PlatformItem>();
            for (PlatformItem i : publishPlatforms) {
                if (i.loggedIn) {
                    ls.add(i);
                }
            }
            ret = ls.toArray(new PlatformItem[ls.size()]);
        } else {
            ret = publishPlatforms;
        }
        return ret;
    }

    public Intent getSsoAuthIntent(Context context, int flags) {
        return null;
    }

    /**
     * Returns 0x80 combined with the low four bits of the platform's index in allPlatforms. With
     * three platforms, the second one (index 1) gives 0x81 = 129. An unknown name ends the loop
     * with i equal to the length, giving 0. The result is also 0 when newPlatform is false or the
     * name is empty.
     */
    int getPlatformCode(boolean newPlatform, String platform) {
        int code = 0;
        if (newPlatform && !StringUtils.isEmpty(platform)) {
            int i;
            for (i = 0; i < allPlatforms.length; i++) {
                if (allPlatforms[i].name.equals(platform)) {
                    break;
                }
            }
            code = (0x80 | (i & 0xF));
            if (i >= allPlatforms.length) {
                code = 0;
            }
        }
        return code;
    }

    public boolean isConnectSwitchCallback(int requestCode, Intent callback) {
        boolean ret = false;
        // requestCode is compared with RESULT_CANCELED, so a canceled result is never treated as a
        // switch. The method returns true only for a callback URL whose scheme starts with
        // "snssdk" and whose error_name is "connect_switch". Parse errors are swallowed and give
        // false.
        if (requestCode == Activity.RESULT_CANCELED || callback == null) {
            return ret;
        }
        Bundle extras = callback.getExtras();
        if (extras != null && extras.containsKey("callback")) {
            String cb = extras.getString("callback");
            Uri uri = null;
            try {
                uri = Uri.parse(cb);
                String scheme = uri.getScheme();
                if (scheme != null && scheme.startsWith("snssdk")) {
                    String isConnectSwitch = uri.getQueryParameter("error_name");
                    if ("connect_switch".equals(isConnectSwitch))
                        ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Handle a callback from web OAuth page or third-party SDK independent
     * page.
     * 
     * @param requestCode
     *            Result code of the auth page; nothing is done for
     *            {@link Activity#RESULT_CANCELED}
     * @param callback
     *            This Intent should carry the callback URL
     * @return Whether this is a valid login callback
     */
    public boolean handleAuthCallback(Context context, int requestCode, Intent callback) {
        boolean ret = false;
        if (requestCode == Activity.RESULT_CANCELED || callback == null) {
            return ret;
        }
        Bundle extras = callback.getExtras();
        if (extras == null || !extras.containsKey("callback")) {
            return ret;
        }
        // The platform extra may be absent; getPlatformCode then returns 0 because the name is
        // empty.
        String cb = extras.getString("callback");
        String platform = extras.getString("platform");
        Logger.d("snssdk", "callback received");
        try {
            Uri uri = Uri.parse(cb);
            String scheme = uri.getScheme();
            // Only URLs whose scheme starts with "snssdk" count; any other URL returns false
            // without a message.
            if (scheme != null && scheme.startsWith("snssdk")) {
                String session = uri.getQueryParameter("session_key");
                // A non-empty session_key means the login succeeded, so a new session request
                // starts. The platform code is non-zero only when new_platform is exactly "1".
                if (session != null && session.length() != 0) {
                    String newPlatform = uri.getQueryParameter("new_platform");
                    boolean isNewPlatform = "1".equals(newPlatform);
                    int code = getPlatformCode(isNewPlatform, platform);
                    startSession(context, code);
                    ret = true;
                } else { // login failed
                    // On failure the server's error_description is shown as a toast when present,
                    // and the method still returns false.
                    String error = uri.getQueryParameter("error_description");
                    if (error != null) {
                        ViewUtils.showToast(context, error);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("snssdk", "exception when parsing callback url");
        }
        return ret;
    }

    /**
     * Starts a user info request for a newly authorized publish platform.
     */
    public void startPublish(Context context, String platform, String accessToken, String accessTokenSecret,
            String expires, String userId, String authCode) {
        // The task is tagged with the current sessionCounter without incrementing it, so no new
        // session starts and the counters stay as they are.
        int platformCode = getPlatformCode(true, platform);
        UserInfoTask task = new UserInfoTask(context, handler, sessionCounter,
                platform, accessToken, accessTokenSecret, expires, userId, platformCode, authCode);
        task.start();
    }

    int startSession(Context context, int platformCode) {
        // Bumping sessionCounter and setting lastSentCounter to match marks a request as
        // outstanding, so onActivityResume will not send a second one. The returned id is the one
        // the task reports back with.
        lastActionTime = System.currentTimeMillis();
        sessionCounter ++;
        lastSentCounter = sessionCounter;
        startSessionSync(context, lastSentCounter, platformCode);
        return lastSentCounter;
    }

    public void refreshSession(Context context) {
        // Reuses lastSentCounter without bumping sessionCounter, so only lastRequestTime changes.
        // After a reply has arrived, that id is -1.
        startSessionSync(context, lastSentCounter, 0);
    }

    public void logout() {
        lastActionTime = System.currentTimeMillis();
        // The request runs in a separate high-priority ApiResponse task. Its outcome comes back
        // through handler as message 1017 or 1018.
        new ApiResponse("LogoutThread", ThreadPriority.HIGH) {
            @Override
            public void run() {
                requestLogout();
            }
        }.start();
    }

    void requestLogout() {
        // 18 is the default code and falls through to the unknown-failure text in showLogoutError.
        // A JSON reply marked as session-expired sets 105, and any thrown error is mapped by
        // NetworkUtils.getErrorCode.
        int errorCode = 18;
        try {
            StringBuilder url = new StringBuilder(ApiUrls.LOGOUT);
            String response = NetworkUtils.executeGet(1024, url.toString());
            if (!StringUtils.isEmpty(response)) {
                JSONObject jsonObj = new JSONObject(response);
                // check for session expire
                if (ApiResponse.isSessionExpired(jsonObj)) {
                    errorCode = 105;
                } else if (ApiResponse.isApiSuccess(jsonObj)) {
                    // logout successful
                    handler.sendEmptyMessage(1017);
                    return;
                }
            }
        } catch (Throwable t) {
            errorCode = NetworkUtils.getErrorCode(appContext, t);
        }
        // Reached for an empty reply, a reply that is neither success nor expiry, an expired
        // session, or an exception. arg1 carries the code that showLogoutError maps.
        Message msg = handler.obtainMessage(1018);
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    public void clearSessionAndNotify() {
        clearSession(true);
    }

    void clearSession(boolean notify) {
        // The reset only happens while logged in, but notify is checked separately, so calling
        // this while logged out still posts 1000. All three counters are set to the new
        // sessionCounter, so nothing is pending and onActivityResume has nothing to resend.
        // Platform flags are cleared, settings are saved, and the Facebook SDK session is ended.
        if (loggedIn) {
            loggedIn = false;
            userId = 0;
            AppContext.setUserId(userId);
            userName = "";
            nickname = "";
            avatarUrl = "";
            userGender = 0;
            screenName = "";
            userDescription = "";
            userScore = 0;
            userVerified = false;
            sessionCounter++;
            lastSentCounter = sessionCounter;
            lastReceivedCounter = sessionCounter;
            for (PlatformItem item : allPlatforms) {
                item.loggedIn = false;
            }
            saveSettings(appContext);
            FacebookManager.getInstance(appContext).logout();
        }

        if (notify) {
            // Message 1000 with arg1 0 makes handleMsg report success with message 0.
            handler.sendEmptyMessage(1000);
        }
    }

    private void sendSync(Context context, int requestId) {
        startSessionSync(context, requestId, 0);
    }

    private void startSessionSync(Context context, int requestId, int platformCode) {
        // The time is stamped before the task starts, so the 25-second and 20-minute checks in
        // onActivityResume measure from when the request was sent.
        lastRequestTime = System.currentTimeMillis();
        UserInfoTask task = new UserInfoTask(context, handler, requestId, platformCode);
        task.start();
    }

    @Override
    public void handleMsg(Message msg) {
        // This runs on the main looper that handler was built with, so the field updates here
        // happen on that thread.
        switch (msg.what) {
        case 1000: // login state refreshed
            if (msg.arg1 > 0) {
                notifyListeners(false, msg.arg1);
            } else {
                notifyListeners(true, 0);
            }
            break;
        case 1001: // login result received
            // Setting lastSentCounter to -1 lets onActivityResume send again. Marking the current
            // session as received makes it wait 20 minutes rather than 25 seconds.
            lastReceivedCounter = sessionCounter;
            lastSentCounter = -1;
            handleLoginResult(msg);
            break;
        case 1002: // login failed
            // A failure leaves lastReceivedCounter behind sessionCounter, so onActivityResume
            // retries after 25 seconds.
            lastSentCounter = -1;
            handleLoginFailure(msg);
            break;
        case 1007: // user name updated
            // Sets both userName and screenName from the string, but nothing is saved here; the
            // next saveSettings call writes them.
            if (msg.obj instanceof String) {
                screenName = userName = (String) msg.obj;
            }
            break;
        case 1017: // logout done
            clearSessionAndNotify();
            break;
        case 1018: // logout failed
            showLogoutError(msg.arg1);
            break;
        default:
            break;
        }
    }

    void showLogoutError(int code) {
        int messageId;
        // Maps the logout error codes to string resources. 105 also clears the local session and
        // posts 1000 before the failure is reported.
        switch (code) {
        case 12:
            messageId = R.string.ss_logout_fail_no_connection;
            break;
        case 14:
            messageId = R.string.ss_logout_fail_network_timeout;
            break;
        case 15:
            messageId = R.string.ss_logout_fail_network_error;
            break;
        case 105:
            clearSessionAndNotify();
            messageId = R.string.ss_states_fail_session_expire;
            break;
        default:
            messageId = R.string.ss_logout_fail_unknown;
        }
        notifyListeners(false, messageId);
    }

    public void handleLoginResult(Message msg) {
        // An obj that is not a UserInfo ends as a failure with the unknown-error text. A userId of
        // zero or less wipes the profile fields when logged in and reports failure. Otherwise each
        // field is merged, and changed records whether anything differs so settings are saved only
        // then.
        boolean changed = false;
        boolean success = false;
        lastActionTime = System.currentTimeMillis();
        int message = R.string.ss_states_fail_unknown;
        if (msg.obj instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) msg.obj;
            if (userInfo.userId <= 0) {
                if (loggedIn) {
                    loggedIn = false;
                    changed = true;
                    userId = 0;
                    userName = "";
                    nickname = "";
                    userGender = 0;
                    screenName = "";
                    avatarUrl = "";
                    userDescription = "";
                    userScore = 0;
                    userVerified = false;
                }
            } else {
                success = true;
                // loginChanged is true only when moving from logged out to logged in; that is the
                // only case where cookies are synced and stored platform flags are reset.
                boolean loginChanged = !loggedIn;
                if (loginChanged) {
                    loggedIn = true;
                    changed = true;
                    try {
                        CookieSyncManager.getInstance().sync();
                    } catch (Throwable ignore) {
                        // a failed cookie sync does not stop the login
                    }
                }
                if (userId != userInfo.userId) {
                    userId = userInfo.userId;
                    AppContext.setUserId(userId);
                    changed = true;
                }
                if (!StringUtils.equal(userName, userInfo.name)) {
                    userName = userInfo.name;
                    changed = true;
                }
                if (!StringUtils.equal(nickname, userInfo.email)) {
                    nickname = userInfo.email;
                    changed = true;
                }
                if (!StringUtils.equal(screenName, userInfo.screenName)) {
                    screenName = userInfo.screenName;
                    changed = true;
                }
                if (userGender != userInfo.gender) {
                    userGender = userInfo.gender;
                    changed = true;
                }
                if (!StringUtils.equal(userDescription, userInfo.description)) {
                    userDescription = userInfo.description;
                    changed = true;
                }
                if (!StringUtils.equal(avatarUrl, userInfo.avatarUrl)) {
                    avatarUrl = userInfo.avatarUrl;
                    changed = true;
                }
                if (userVerified != userInfo.verified) {
                    userVerified = userInfo.verified;
                    changed = true;
                }
                // generated is overwritten without counting as a change, and saveSettings does not
                // store it.
                generated = userInfo.generated;

                // Every login platform is first marked unbound and is rebound only if its name is
                // a key in the server's connections map. Bound items get the server's details and
                // a lastSyncTime of -1. On a fresh login, bindError and needsRebind are cleared,
                // and changed is set if either was true.
                for (PlatformItem i : loginPlatforms) {
                    i.loggedIn = false;
                    if (loginChanged) {
                        changed |= (i.bindError || i.needsRebind);
                        i.bindError = false;
                        i.needsRebind = false;
                    }
                    PlatformItem info = userInfo.connections.get(i.name);
                    if (info != null) {
                        i.loggedIn = true;
                        i.lastBindTime = info.lastBindTime;
                        i.lastUnbindTime = info.lastUnbindTime;
                        i.screenName = info.screenName;
                        i.token = info.token;
                        i.avatarUrl = info.avatarUrl;
                        if (loginChanged && (!i.bindError || !i.needsRebind)) {
                            changed = true;
                        }
                        i.lastSyncTime = -1;
                    }
                }
                // On success the message reported to listeners is whatever the sender put in arg1.
                message = msg.arg1;
                loggedIn = true;
            }
        }
        // Skipping the save when nothing changed avoids writing preferences on every refresh.
        if (changed) {
            saveSettings(appContext);
        }
        notifyListeners(success, message);
    }

    void notifyListeners(boolean success, int message) {
        // always call back to AppData at first
        callback.onAccountRefresh(success, message);
        // Null entries are skipped. The list includes this instance, added in the constructor, so
        // every notification also reaches onLoginDone.
        for (LoginCallback l : listeners) {
            if (l != null) {
                l.onLoginDone(success, message);
            }
        }
    }

    protected void handleLoginFailure(Message msg) {
        int message;
        // The task's error code in arg1 picks the message resource. 105 also marks the reply as
        // received and clears the session without posting 1000, so listeners see only this
        // failure.
        switch (msg.arg1) {
        case 12:
            message = R.string.ss_states_fail_no_connection;
            break;
        case 14:
            message = R.string.ss_states_fail_network_timeout;
            break;
        case 15:
            message = R.string.ss_states_fail_network_error;
            break;
        case 18:
            message = R.string.ss_states_fail_unknown;
            break;
        case 105:
            lastReceivedCounter = sessionCounter;
            message = R.string.ss_states_fail_session_expire;
            clearSession(false);
            break;
        case 111:
            message = R.string.ss_states_fail_bind_account;
            break;
        default:
            message = R.string.ss_states_fail_unknown;
        }
        notifyListeners(false, message);
    }

    public boolean isPlatformBound(String pltName) {
        // Only loginPlatforms is checked. The result is false when logged out or when the name is
        // empty.
        if (!loggedIn || StringUtils.isEmpty(pltName)) {
            return false;
        }
        for (PlatformItem i : loginPlatforms) {
            if (i.loggedIn && i.name.equals(pltName)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBoundPlatform() {
        if (!loggedIn) {
            return false;
        }
        for (PlatformItem i : allPlatforms) {
            if (i.loggedIn) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPlatform(String pltName) {
        // Matches by name whatever the login state. A null name never matches, because
        // equals(null) is false.
        for (PlatformItem i : allPlatforms) {
            if (i.name.equals(pltName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The last sign-in, sign-out or session start: a signed-in (personalized) feed starts over after it. */
    public long getRecommendModeTime() {
        return lastActionTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * AppData is notified before any listener. appContext is the application context, so the
     * long-lived instance keeps no activity.
     */
    final AppData callback;
    final Context appContext;
    /**
     * Set by the first loadSettings call, so later calls do nothing.
     */
    private boolean initialized;
    private boolean loggedIn = false;
    private String avatarUrl;
    private String userName = "";
    private String nickname = "";
    private String screenName = "";
    private String userDescription = "";
    private int userScore = 0;
    private long userId = 0;
    private int userGender;
    private boolean userVerified;
    private boolean generated;

    /**
     * A session id starting from 1 and incremented one by one
     */
    private int sessionCounter = 0;
    /**
     * The request id sent for the current session. It equals sessionCounter while a request is
     * outstanding, and handleMsg sets it to -1 once a reply or failure arrives.
     */
    private int lastSentCounter = 0;
    /**
     * Set to sessionCounter when a reply or expiry is handled; onActivityResume compares the two
     * to choose the 25-second or 20-minute wait.
     */
    private int lastReceivedCounter = 0;
    /**
     * Milliseconds at which the last session request was started.
     */
    private long lastRequestTime = 0;

    /**
     * The platform shown in the expiry dialog. It is set by checkExpiredPlatforms and cleared by
     * either dialog button.
     */
    PlatformItem pendingPlatform = null;

    /**
     * All four arrays hold the same static PlatformItem objects, so a flag changed through one
     * array is seen through the others.
     */
    private final PlatformItem[] loginPlatforms;
    private final PlatformItem[] shareablePlatforms;
    private final PlatformItem[] allPlatforms;
    private final PlatformItem[] publishPlatforms;
    private ListenerList<LoginCallback> listeners = new ListenerList<LoginCallback>();
    /**
     * Built on the main looper, so background tasks hand their results to handleMsg on that
     * thread.
     */
    protected final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    long lastActionTime = 0;

    private SpipeData(Context context, AppData callback) {
        // Stores the application context rather than the one passed in, so an activity is never
        // retained.
        appContext = context.getApplicationContext();
        this.callback = callback;
        initialized = false;

        loginPlatforms = new PlatformItem[] { PlatformItem.FACEBOOK, PlatformItem.TWITTER, PlatformItem.WEIBO, };
        shareablePlatforms = new PlatformItem[] {
                PlatformItem.FACEBOOK,
                PlatformItem.TWITTER,
                PlatformItem.WEIBO,
        };
        // allPlatforms is the same array object as shareablePlatforms, not a copy.
        allPlatforms = shareablePlatforms;
        publishPlatforms = new PlatformItem[] {
                PlatformItem.FACEBOOK,
                PlatformItem.TWITTER,
                PlatformItem.WEIBO,
        };

        // Self-registration makes every login notification also update ThemeManager through
        // onLoginDone.
        addListener(this);
    }

    @Override
    public void onLoginDone(boolean success, int msgId) {
        ThemeManager.getInstance().onLoginStateChanged(success);
    }

    public void loadSettings(Context context) {
        // The flag is set first, so even a call that fails midway is never repeated.
        if (!initialized) {
            initialized = true;
            SharedPreferences preferences = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);

            loggedIn = preferences.getBoolean("is_login", false);
            userId = preferences.getLong("user_id", 0);
            userName = preferences.getString("user_name", "");
            userGender = preferences.getInt("user_gender", 0);
            screenName = preferences.getString("screen_name", "");
            userVerified = preferences.getBoolean("user_verified", false);
            avatarUrl = preferences.getString("avatar_url", "");
            userDescription = preferences.getString("user_description", "");
            userScore = preferences.getInt("user_score", 0);
            // Makes the stored flags agree: a login with no positive user id counts as logged out,
            // and a stale id is dropped when logged out.
            if (loggedIn && userId <= 0) {
                userId = 0;
                loggedIn = false;
            } else if (!loggedIn && userId > 0) {
                userId = 0;
            }
            // Moves sessionCounter ahead of lastSentCounter (0 to 1), which lets the next
            // onActivityResume send a session refresh.
            sessionCounter++;

            try {
                Map<String, String> loginPltMap = new HashMap<String, String>();
                // This local string shadows the loginPlatforms field inside this try block only.
                String loginPlatforms = preferences.getString("platforms", null);

                String publishPlatforms = preferences.getString("publish_selected_platforms", null);

                String expirePlatformStr = preferences.getString("expire_platforms", null);
                JSONObject jsonExpire;
                if (StringUtils.isEmpty(expirePlatformStr)) {
                    jsonExpire = new JSONObject();
                } else {
                    jsonExpire = new JSONObject(expirePlatformStr);
                }

                // The expire_platforms JSON is only applied inside this branch, so it is ignored
                // when "platforms" is empty. A value that is not a number gives a lastSyncTime of
                // -1.
                if (!StringUtils.isEmpty(loginPlatforms)) {
                    String[] items = loginPlatforms.split(",");
                    if (items != null && items.length > 0) {
                        for (String item : items) {
                            loginPltMap.put(item, item);
                        }
                        for (PlatformItem i : allPlatforms) {
                            if (loginPltMap.containsKey(i.name)) {
                                i.bindError = true;
                            }
                            if (!jsonExpire.isNull(i.name)) {
                                i.lastSyncTime = jsonExpire.optLong(i.name, -1);
                            }
                        }
                    }
                }

                // The map is cleared and reused so the publish list sets needsRebind only for the
                // names it contains.
                loginPltMap.clear();
                if (!StringUtils.isEmpty(publishPlatforms)) {
                    String[] items = publishPlatforms.split(",");
                    if (items != null && items.length > 0) {
                        for (String item : items) {
                            loginPltMap.put(item, item);
                        }
                        for (PlatformItem i : allPlatforms) {
                            if (loginPltMap.containsKey(i.name)) {
                                i.needsRebind = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d("snssdk", "load selection exception: " + e);
            }

            try {
                Map<String, String> loginPltMap = new HashMap<String, String>();
                // Each name in showed_platforms sets expired on the matching platform.
                String expirePlatforms = preferences.getString("showed_platforms", null);
                if (!StringUtils.isEmpty(expirePlatforms)) {
                    String[] items = expirePlatforms.split(",");
                    if (items != null && items.length > 0) {
                        for (String item : items) {
                            loginPltMap.put(item, null);
                        }
                        for (PlatformItem i : allPlatforms) {
                            if (loginPltMap.containsKey(i.name)) {
                                i.expired = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d("snssdk", "load showed platform exception: " + e);
            }

            // This refers to the field again. Platform bindings are not restored from disk; they
            // stay false until the next successful reply sets them.
            for (int i = 0; i < loginPlatforms.length; i++) {
                loginPlatforms[i].loggedIn = false;
            }

            // A session value stored in preferences is moved into the WebView cookie store and
            // then removed, so this runs only once per stored value.
            String session = preferences.getString("session", null);
            Logger.d("snssdk", "loadSession: " + (StringUtils.isEmpty(session) ? "none" : "found"));
            if (!StringUtils.isEmpty(session)) {
                CookieManager cookieManager = CookieManager.getInstance();
                BasicClientCookie cookie = new BasicClientCookie("sessionid", session);
                String domain = ".service.example";
                cookie.setDomain(domain);
                // 86400L * 30 * 1000 = 2,592,000,000 ms, or 30 days. Max-Age 2591999 seconds is
                // one second less than 30 days.
                long expiresTimeAfter30d = System.currentTimeMillis() + 86400L * 30 * 1000;
                // Cookie dates use GMT, and the US locale keeps day and month names in English.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date expires = new Date(expiresTimeAfter30d);
                cookie.setExpiryDate(expires);
                StringBuilder sb = new StringBuilder();
                String name = "sessionid";
                String value = session;
                sb.append(name).append("=").append(value);
                sb.append("; Domain=").append(domain);
                sb.append("; expires=").append(sdf.format(expires));
                sb.append("; Max-Age=").append(2591999);
                sb.append("; Path=").append("/");
                String url = "http://" + "i.service.example" + "/";
                String cookiestr = sb.toString();
                cookieManager.setCookie(url, cookiestr);

                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("session");
                SharedPreferencesCompat.applyEditor(editor);
            }
            // The shared user id is only set for a positive id, which the consistency check above
            // requires for a login.
            if (userId > 0) {
                AppContext.setUserId(userId);
            }
        }
    }

    public void saveSettings(Context context) {
        StringBuilder sb = new StringBuilder();

        String platforms;
        boolean isFirst = true;
        // Builds a comma list of the platforms that are both logged in and flagged bindError. Two
        // such platforms named a and b give "a,b", and none gives "", which loadSettings treats as
        // empty.
        for (PlatformItem i : allPlatforms) {
            if (i.loggedIn && i.bindError) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(i.name);
                isFirst = false;
            }
        }
        platforms = sb.toString();

        String publishPlatforms;
        sb = new StringBuilder();
        isFirst = true;
        for (PlatformItem i : allPlatforms) {
            // The same format, for logged-in platforms flagged needsRebind, read back by
            // loadSettings into needsRebind.
            if (i.loggedIn && i.needsRebind) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(i.name);
                isFirst = false;
            }
        }
        publishPlatforms = sb.toString();

        String expiredPlatforms;
        sb = new StringBuilder();
        isFirst = true;
        // expired is written whatever the login state.
        for (PlatformItem i : allPlatforms) {
            if (i.expired) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(i.name);
                isFirst = false;
            }
        }
        expiredPlatforms = sb.toString();

        JSONObject expirePlatforms = new JSONObject();
        for (PlatformItem i : allPlatforms) {
            // Only positive sync times are stored. Items at -1 are left out, so loadSettings does
            // not change them.
            if (i.lastSyncTime > 0) {
                try {
                    expirePlatforms.put(i.name, i.lastSyncTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences preferences = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("platforms", platforms);
        editor.putString("publish_selected_platforms", publishPlatforms);
        editor.putString("expire_platforms", expirePlatforms.toString());
        editor.putString("showed_platforms", expiredPlatforms);
        // Removes the stored session value in case it is still there.
        editor.remove("session");
        editor.putBoolean("is_login", loggedIn);
        editor.putLong("user_id", userId);
        editor.putString("user_name", userName);
        editor.putInt("user_gender", userGender);
        editor.putString("screen_name", screenName);
        editor.putBoolean("user_verified", userVerified);
        editor.putString("avatar_url", avatarUrl);
        editor.putString("user_description", userDescription);
        editor.putInt("user_score", userScore);
        SharedPreferencesCompat.applyEditor(editor);
    }

    public void shareAfterAuth(Context context, PlatformItem pltItem) {
        // The platform is flagged and saved before the request, so the flag persists even if the
        // request fails.
        pltItem.expired = true;
        saveSettings(context);
        StringBuilder sb = new StringBuilder(APP_SHARE_PATH);
        // The platform name is appended without URI encoding.
        sb.append("?platform=").append(pltItem.name);
        final String shareUrl = sb.toString();

        // The reply is ignored, and failures are only logged.
        new ApiResponse("ShareAppUponAuth", ThreadPriority.LOW) {

            @Override
            public void run() {
                try {
                    NetworkUtils.executeGet(8192, shareUrl);
                } catch (Throwable t) {
                    Logger.w("snssdk", "app_share exception:" + t);
                }
            }
        }.start();
    }

    public void checkExpiredPlatforms(String platforms, final Context context) {
        // Handles a comma list of platform names. For each platform in allPlatforms order, a name
        // in the list whose lastSyncTime is -1 or too old selects that platform and shows a prompt
        // to authorize it again.
        if (!StringUtils.isEmpty(platforms) && context != null) {
            String[] items = platforms.split(",");
            if (items != null) {
                for (PlatformItem i : allPlatforms) {
                    boolean expired = false;
                    for (String p : items) {
                        if (i.name.equals(p)) {
                            // 1296000000 ms is 15 days (1,296,000,000 / 86,400,000 = 15). A
                            // lastSyncTime of -1 means the platform has never been synced.
                            if (i.lastSyncTime == -1 || (System.currentTimeMillis() - i.lastSyncTime) > 1296000000l) {
                                pendingPlatform = i;
                                expired = true;
                            }
                            if (expired) {
                                break;
                            }
                        }
                    }

                    // Returns after the first expired platform, so each call shows at most one
                    // dialog. It still returns when the context is no longer alive and no dialog
                    // is shown.
                    if (expired && appContext != null) {
                        if (LifecycleUtils.isContextAlive(context)) {
                            final String name = appContext.getString(i.nameRes);
                            AlertDialog.Builder alertDialogBuilder = ViewUtils.createDialogBuilder(context,
                                    ThemeManager.getInstance().nightMode);
                            // OK opens SSOActivity for the pending platform through the caller's
                            // context, and then clears pendingPlatform.
                            alertDialogBuilder.setPositiveButton(R.string.expire_platform_dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    if (LifecycleUtils.isContextAlive(context)) {
                                        dialog.dismiss();
                                        if (pendingPlatform != null) {
                                            Intent intent = new Intent(appContext, SSOActivity.class);
                                            intent.putExtra("platform", pendingPlatform.name);
                                            context.startActivity(intent);
                                        }
                                        pendingPlatform = null;
                                    }
                                }
                            });
                            // Cancel stamps lastSyncTime with the current time, which holds the
                            // prompt off for another 15 days. The time is only in memory until the
                            // next saveSettings.
                            alertDialogBuilder.setNegativeButton(R.string.expire_platform_dlg_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (LifecycleUtils.isContextAlive(context)) {
                                                dialog.dismiss();
                                                if (pendingPlatform != null) {
                                                    pendingPlatform.lastSyncTime = System.currentTimeMillis();
                                                }
                                                pendingPlatform = null;
                                            }
                                        }
                                    });
                            alertDialogBuilder.setMessage(String.format(context.getString(R.string.expire_platform_dlg_content), name));
                            alertDialogBuilder.show();
                        }
                        return;
                    }
                }
            }
        }

    }

    public static void showBindDialog(final Activity activity, final boolean useAnim, final boolean useSwipe) {
        // Nothing is shown for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity, ThemeManager.getInstance().nightMode);
            builder.setTitle(R.string.tip)
                    .setMessage(R.string.ss_states_fail_bind_account)
                    .setPositiveButton(activity.getString(R.string.label_known),
                            new DialogInterface.OnClickListener() {
                                // The positive button only closes the dialog, since AlertDialog
                                // buttons dismiss it by default.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.label_need_help),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens feedback on tab 2 at the "faq-76" anchor, passing the
                                    // app key and the caller's animation and swipe flags.
                                    Intent intent = new Intent(activity, FeedbackActivity.class);
                                    intent.putExtra("key_appkey", AppData.getInstance().getAppKey());
                                    intent.putExtra("use_anim", useAnim);
                                    intent.putExtra("use_swipe", useSwipe);
                                    intent.putExtra("tab_name", 2);
                                    intent.putExtra("anchor", "faq-76");
                                    activity.startActivity(intent);
                                }
                            });
            builder.show();
        }
    }

    public static String formatShareTemplate(String tag, String content, Map<String, String> pd) {
        StringBuffer sb = new StringBuffer();
        // Empty content returns "" without parsing. If the JSON has no such tag, optString gives
        // "", so the result is also "".
        if (StringUtils.isEmpty(content))
            return sb.toString();
        try {
            JSONObject json = new JSONObject(content);
            String template = json.optString(tag);
            // Matches {key} or {key:N}. Group 1 is the key and group 4 is the digit part used as a
            // length limit.
            String pattern = "\\{([a-zA-Z0-9_]+)(([:]*)([0-9_]*))\\}";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(template);
            int tail = 0;
            while (m.find()) {
                String key = m.group(1);
                String fixedCount = m.group(4);
                String replace = pd.get(key);
                // Example: for the template "Read {title:5} now" with title "Hello World" (11
                // characters), 11 > 5, so the value becomes "Hello..." and the result is "Read
                // Hello... now". A limit of 20 leaves the value unchanged.
                if (!StringUtils.isEmpty(fixedCount)) { // truncate
                    int length = replace.length();
                    boolean longerThanFixed = false;
                    int fixed = length;
                    try {
                        // If the digits can't be parsed, for example "_", fixed stays at the full
                        // length, so the value is not cut.
                        fixed = Integer.parseInt(fixedCount);
                        longerThanFixed = length > fixed;
                        if (!longerThanFixed)
                            fixed = length;
                    } catch (Exception e) {
                    }
                    replace = replace.substring(0, fixed) + (longerThanFixed ? "..." : "");
                }
                // Copies the literal text between the previous match and this one, then the
                // replacement.
                sb.append(template.substring(tail, m.start()));
                sb.append(replace);
                tail = m.end();
            }
            // Appends the text after the last placeholder. If an exception is thrown earlier,
            // whatever was built so far is returned.
            sb.append(template.substring(tail, template.length()));
        } catch (Exception e) {
            Logger.d("snssdk", "get share template error:" + e);
        }
        return sb.toString();
    }
}
