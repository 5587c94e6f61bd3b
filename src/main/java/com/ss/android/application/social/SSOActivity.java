/*
 * Runs one third-party sign-in for the platform named in the intent and binds the result to the
 * account held by SpipeData. initViews reads the platform, ext_json and login_type extras and
 * registers this activity as a SpipeData listener, or finishes when SpipeData does not list the
 * platform. The first onResume then starts the Facebook or Twitter SDK login, or the web OAuth
 * page for any other platform. Tokens from the SDK callbacks go to SpipeData.startPublish, and
 * onLoginDone sets the activity result and closes the screen. needsAuth stops onResume from
 * starting the login a second time.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.network.connection.NetworkType;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

public class SSOActivity extends BaseActivity2 implements LoginCallback, MessageCallback {

    /**
     * Analytics properties as JSON text; when non-empty, a copy with a Login Type field added is
     * sent as the Login Success event.
     */
    String extJson;
    /**
     * Passed unchanged as the last argument of startPublish.
     */
    String loginType;
    FacebookCallback<LoginResult> facebookCallback;
    /**
     * True until the first onResume or the first activity result; gates the single login start in
     * onResume.
     */
    private boolean needsAuth;
    private String platform;
    private SpipeData accountManager;
    private TwitterManager twitterManager;
    private FacebookManager facebookManager;
    Callback<TwitterSession> twitterCallback;

    public SSOActivity() {
        super();
        needsAuth = true;
        extJson = null;
        loginType = null;
        facebookCallback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Results that arrive while the activity is closing are dropped, so no bind is
                // started for a screen that is going away.
                if (isDestroyedOrFinishing())
                    return;
                if (loginResult == null)
                    return;
                Logger.info("SSOActivity", "facebook login success");
                // A malformed ext_json throws from the JSONObject constructor; the catch skips the
                // event, but the bind below still runs.
                if (!StringUtils.isEmpty(extJson)) {
                    try {
                        JSONObject jsonObj = new JSONObject(extJson);
                        jsonObj.put("Login Type", "Facebook");
                        AnalyticsManager.trackEvent(SSOActivity.this, "Login Success", jsonObj);
                    } catch (Exception e) {
                    }
                }
                // Facebook supplies no secret, so null fills that slot; the expiry Date is turned
                // into whole seconds, so 90,500 ms becomes "90".
                bindAccount(
                        loginResult.getAccessToken().getToken(),
                        null,
                        String.valueOf(loginResult.getAccessToken().getExpires().getTime() / 1000L),
                        loginResult.getAccessToken().getUserId(),
                        loginType);
            }

            @Override
            public void onCancel() {
                if (isDestroyedOrFinishing()) {
                    return;
                } else {
                    Logger.info("SSOActivity", "facebook login canceled");
                    // Cancel closes the screen without calling setResult, so the caller sees
                    // RESULT_CANCELED unless a result was set earlier.
                    onBackPressed();
                    return;
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (isDestroyedOrFinishing()) {
                    return;
                } else {
                    Log.d("SSOActivity", (new StringBuilder()).append("facebook login error : ").append(exception.getMessage()).toString());
                    onBackPressed();
                    return;
                }
            }
        };
        twitterCallback = new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                if (isDestroyedOrFinishing())
                    return;
                if (result == null)
                    return;
                Logger.info("SSOActivity", "twitter login success");
                if (!StringUtils.isEmpty(extJson)) {
                    try {
                        JSONObject jsonObj = new JSONObject(extJson);
                        jsonObj.put("Login Type", "Twitter");
                        AnalyticsManager.trackEvent(SSOActivity.this, "Login Success", jsonObj);
                    } catch (Exception e) {
                    }
                }

                // Twitter supplies a token and a secret but no expiry, so null fills expiresIn;
                // the numeric user id is sent as a string.
                bindAccount(result.data.getAuthToken().token, result.data.getAuthToken().secret, null,
                        String.valueOf(result.data.getUserId()),
                        loginType);
            }

            @Override
            public void failure(TwitterException exception) {
                if (isDestroyedOrFinishing()) {
                    return;
                } else {
                    Logger.info("SSOActivity", (new StringBuilder()).append("twitter login error : ").append(exception.getMessage()).toString());
                    onBackPressed();
                    return;
                }
            }
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ss_authorize_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        facebookManager = FacebookManager.getInstance(getApplicationContext());
        twitterManager = TwitterManager.getInstance();
        titleText.setText(R.string.ss_authorize_title);
        accountManager = SpipeData.getInstance();
        Intent intent = getIntent();
        // The platform decides both whether a listener is registered and which login onResume
        // starts.
        platform = intent.getStringExtra("platform");
        extJson = intent.getStringExtra("ext_json");
        loginType = intent.getStringExtra("login_type");
        // Only a platform that SpipeData knows gets a listener and a login; otherwise the screen
        // finishes before onResume can start anything.
        if (accountManager.hasPlatform(platform)) {
            accountManager.addListener(this);
            needsAuth = true;
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cleared on every result, so the onResume that follows does not start the login again.
        needsAuth = false;
        // Request code of the Facebook SDK login
        if (requestCode == 64206) {
            // If SpipeData already shows the platform as bound, the SDK result is skipped and
            // RESULT_OK (-1) is returned at once; otherwise the Facebook manager handles it.
            if (accountManager.isPlatformBound(platform)) {
                setResult(-1);
                onBackPressed();
            } else {
                facebookManager.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == twitterManager.getRequestCode()) {
            if (accountManager.isPlatformBound(platform)) {
                setResult(-1);
                onBackPressed();
            } else {
                twitterManager.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == 32972) {
            // When SpipeData treats the result as a connect-switch callback, the caller gets
            // RESULT_CANCELED (0) with repeat_bind_error set.
            if (accountManager.isConnectSwitchCallback(resultCode, intent)) {
                intent = new Intent();
                intent.putExtra("repeat_bind_error", true);
                setResult(0, intent);
                onBackPressed();
            } else if (accountManager.handleAuthCallback(this, resultCode, intent)) {
                return;
            } else {
                onBackPressed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the login starts, so resuming after the SDK or web page
        // returns does nothing more here.
        if (needsAuth) {
            needsAuth = false;
            if ("facebook".equals(platform)) {
                facebookManager.login(this, facebookCallback);
            } else if ("twitter".equals(platform)) {
                twitterManager.login(this, twitterCallback);
            } else {
                startWebAuth();
            }
        }
    }

    /**
     * Opens the SpipeData auth URL in WebOAuthActivity for a result; handleMsg also calls this for
     * message 13.
     */
    void startWebAuth() {
        String authUrl = SpipeData.buildAuthUrl(platform);
        Intent intent = new Intent(this, WebOAuthActivity.class);
        intent.setData(Uri.parse(authUrl));
        startActivityForResult(intent, 32972);
        return;
    }

    /**
     * secret or expiresIn may be null, depending on the provider; every value goes to
     * SpipeData.startPublish together with the platform name.
     */
    void bindAccount(String token, String secret, String expiresIn, String userId, String type) {
        accountManager.startPublish(this, platform, token, secret, expiresIn, userId, type);
    }

    @Override
    public void onLoginDone(boolean success, int resultCode) {
        // Three outcomes: if the platform is now bound, RESULT_OK is returned, and when success is
        // true auth_ext_value holds resultCode; the bind-failure string returns RESULT_CANCELED
        // with repeat_bind_error set; anything else shows a toast when success is false and then
        // closes.
        if (accountManager.isPlatformBound(platform)) {
            Intent intent = new Intent();
            if (success)
                intent.putExtra("auth_ext_value", resultCode);
            setResult(-1, intent);
            onBackPressed();
        } else if (resultCode == R.string.ss_states_fail_bind_account) {
            Intent intent = new Intent();
            intent.putExtra("repeat_bind_error", true);
            setResult(0, intent);
            onBackPressed();
        } else {
            if (!success) {
                // resultCode is a string resource id; a session-expired failure on mobile data
                // switches to the try-Wi-Fi text, while no network or Wi-Fi keeps the original
                // message.
                if (resultCode == R.string.ss_states_fail_session_expire) {
                    NetworkType networkType = NetworkUtils.getNetworkType(this);
                    if (networkType != NetworkType.NONE && networkType != NetworkType.WIFI)
                        resultCode = R.string.ss_states_fail_session_expire_try_wifi;
                }
                ViewUtils.showToast(this, resultCode);
            }
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // A plain finish that opens no launch intent; the guard makes repeated calls from several
        // callbacks harmless once finishing has begun.
        if (isFinishing()) {
            return;
        } else {
            finish();
            return;
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Messages that arrive after the view is gone are dropped.
        if (!isViewValid())
            return;
        switch (message.what) {
            case 13:
                startWebAuth();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // accountManager is null if initViews never reached the SpipeData lookup; removing the
        // listener stops further onLoginDone calls on a destroyed activity.
        if (accountManager != null)
            accountManager.removeListener(this);
    }
}
