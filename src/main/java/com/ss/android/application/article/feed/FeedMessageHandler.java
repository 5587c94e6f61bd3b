/*
 * Handler that turns messages 10 and 11 into onFeedMessage calls, passing read as true for 10 and
 * false for 11, with msg.obj cast to FeedItem; other codes are ignored.
 */
package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FeedMessageHandler extends Handler {

    /**
     * Held weakly so pending messages don't keep the callback alive; once it is collected,
     * messages are dropped.
     */
    private final WeakReference<FeedMessageCallback> ownerRef;

    public FeedMessageHandler(FeedMessageCallback instance) {
        ownerRef = new WeakReference<>(instance);
    }

    @Override
    public void handleMessage(Message msg) {
        FeedMessageCallback instance = ownerRef.get();
        if (instance == null) {
            return;
        }

        if (msg.what == 10 || msg.what == 11) {
            FeedItem article = (FeedItem) msg.obj;
            instance.onFeedMessage(msg.what == 10, article);
        }
    }
}
