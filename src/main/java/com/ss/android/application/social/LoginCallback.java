package com.ss.android.application.social;

/**
 * Told by SpipeData after every account change: sign-in, refresh, logout or a failure, with the
 * message id to show (0 when there is nothing to say).
 */
public interface LoginCallback {
    void onLoginDone(boolean success, int message);
}
