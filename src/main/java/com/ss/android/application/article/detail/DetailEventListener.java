/*
 * Receives a named event with its data map and duration.
 */
package com.ss.android.application.article.detail;

import java.util.Map;

public interface DetailEventListener {
    void onEvent(String topic, Map<String, Object> data, long duration);
}
