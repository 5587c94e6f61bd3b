// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient. There is no
// Twitter app or server here: authorize answers on the main thread with a failed sign-in, unless a
// test has set the session of the next sign-in with setNextSession.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static TwitterSession nextSession;

    /** Test hook: the next sign-in succeeds with this session. */
    public static synchronized void setNextSession(TwitterSession session) {
        nextSession = session;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session;
        synchronized (TwitterAuthClient.class) {
            session = nextSession;
            nextSession = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    callback.success(new Result<>(session, null));
                } else {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                }
            }
        });
    }

    public int getRequestCode() {
        return 140;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
