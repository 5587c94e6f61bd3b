package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * The app's one entry to Twitter Kit: sign-in and tweeting a link. initialize() runs once in the
 * Application.
 */
public class TwitterManager {
    private static TwitterManager sInstance;

    private final Context context;
    private TwitterAuthClient authClient;

    private TwitterManager(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new TwitterManager(context.getApplicationContext());
        }
    }

    public static TwitterManager getInstance() {
        return sInstance;
    }

    private TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }

    public void login(Activity activity, Callback<TwitterSession> callback) {
        getAuthClient().authorize(activity, callback);
    }

    public int getRequestCode() {
        return getAuthClient().getRequestCode();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the tweet to the Twitter app, or to Twitter's web composer when the app is missing.
     * The image is not attached: a file path can't be handed to another app.
     */
    public void shareTweet(Activity activity, String text, String url, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("com.twitter.android").putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                    + Uri.encode(text) + "&url=" + Uri.encode(url)));
        }
        activity.startActivity(intent);
    }
}
