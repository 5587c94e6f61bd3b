/*
 * Source entry with the server's has_subscribed flag, which the list updates locally after follow
 * or unfollow results.
 */
package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.SerializedName;

public class SubscribeSource2 extends SubscribeSource {

    @SerializedName("has_subscribed")
    public boolean hasSubscribed;

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public boolean isSubscribed() {
        return hasSubscribed;
    }
}
