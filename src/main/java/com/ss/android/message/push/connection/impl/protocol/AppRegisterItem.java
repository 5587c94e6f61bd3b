/*
 * One app's id, install id and enabled flag, sent as a triple by RegisterRequest.
 */
package com.ss.android.message.push.connection.impl.protocol;

public class AppRegisterItem {
    final RegisterRequest request;
    public long appId;
    public long installId;
    public boolean enabled;

    public AppRegisterItem(RegisterRequest request) {
        this.request = request;
    }
}
