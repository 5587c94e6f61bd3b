// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. There is no Facebook app or
// server here: a login is answered on the main thread as cancelled, unless a test has set the
// result of the next login with setNextResult.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static LoginResult nextResult;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the next login succeeds with this result. */
    public static synchronized void setNextResult(LoginResult result) {
        nextResult = result;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final LoginResult result;
        synchronized (LoginManager.class) {
            result = nextResult;
            nextResult = null;
        }
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    target.onSuccess(result);
                } else {
                    target.onCancel();
                }
            }
        });
    }

    public void logOut() {
    }
}
