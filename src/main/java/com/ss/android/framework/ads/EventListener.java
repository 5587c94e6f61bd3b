package com.ss.android.framework.ads;

import org.json.JSONObject;

/**
 * 事件监听器
 */
public interface EventListener {

    /**
     * 事件开始的回调
     */
    void onEventStart(long execTime, String name, JSONObject params);

    /**
     * 事件结束的回调
     */
    void onEventEnd(long execTime, String name, JSONObject params);

    /**
     * 事件时长
     */
    void onDuration(long execTime);
}
