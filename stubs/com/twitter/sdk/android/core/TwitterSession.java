// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;

    /**
     * userName is dropped, and there is no getUserName as in Twitter Kit.
     */
    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }
}
