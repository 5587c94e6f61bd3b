/*
 * Callbacks the presenter uses to drive the list screen: progress, follow buttons, the reading
 * button and analytics.
 */
package com.ss.android.application.article.subscribe;

import java.util.Map;

public interface SubscribeView {
    void showLoading();
    void hideLoading();
    void updateFollowState(long id);
    void showReadingButton(boolean show);
    void reportEvent(String eventName, Map<String, Object> params);
}
