/*
 * Callback contract that reports an error code or an event type for each ad type.
 */
package com.ss.android.application.article.ad.cache;

public interface AdEventListener {

    void onError(String adType, int errorCode);

    void onEvent(String adType, int eventType);
}
