/*
 * Receives a source id when SubscribeManager adds or removes it.
 */
package com.ss.android.application.article.subscribe;

public interface SubscribeListener {

    void onSubscribeChanged(long sourceId);
}
