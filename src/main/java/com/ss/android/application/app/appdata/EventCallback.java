/*
 * Single-method callback that receives an event name with a map of parameters.
 */
package com.ss.android.application.app.appdata;

import java.util.Map;

public interface EventCallback {

    void onEvent(String event, Map<String, Object> params);
}
