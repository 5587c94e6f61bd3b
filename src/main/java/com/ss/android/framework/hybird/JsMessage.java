/*
 * Holder for one queued page call, filled by BaseJsBridge.processMessageQueue and passed to
 * handleCall.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

public class JsMessage {
    public String type;
    public String callbackId;
    public String functionName;
    public int sdkVersion;
    public JSONObject params;

    protected JsMessage() {
    }
}
