/*
 * Wraps the Facebook SDK in one process-wide instance whose constructor initialises the SDK and
 * creates a single CallbackManager. Both login and share register their callbacks on that manager,
 * so SDK activity results reach them only when the calling activity forwards its onActivityResult
 * here. Deferred deep links are fetched asynchronously and handed to DeferredDeepLinkHandler
 * together with this instance and the given context.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

/**
 * The app's one entry to the Facebook SDK: sign-in, link sharing and sign-out.
 */
public class FacebookManager {
    public static final String platformName = "facebook";
    private static FacebookManager sInstance;

    private final CallbackManager callbackManager;

    private FacebookManager(Context context) {
        // The SDK is initialised before the CallbackManager and before any other SDK call made
        // through this object.
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
    }

    public static synchronized FacebookManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no activity; any context
            // passed on later calls is ignored.
            sInstance = new FacebookManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Asks only for the public_profile read permission; the result arrives through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void share(Activity activity, String title, String description, String url) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookShareCallback(this));
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                .setContentTitle(title).setContentDescription(description).build());
    }

    /** Opens the deferred deep link the SDK holds for this install, if any. */
    public void fetchDeferredAndRedirect(Context context) {
        AppLinkData.fetchDeferredAppLinkData(context, new DeferredDeepLinkHandler(this, context));
    }

    public String getSdkVersion() {
        return FacebookSdk.getSdkVersion();
    }
}
