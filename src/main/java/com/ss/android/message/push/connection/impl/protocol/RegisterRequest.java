package com.ss.android.message.push.connection.impl.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists every app on the connection, each as [app_id, install_id, enabled] under "apps".
 */
public class RegisterRequest extends Packet {
    public final List<AppRegisterItem> items = new ArrayList<>();

    public RegisterRequest() {
        type = TYPE_REGISTER;
    }

    @Override
    protected void fillPayload() {
        List<Object> apps = new ArrayList<>();
        for (AppRegisterItem item : items) {
            apps.add(Arrays.<Object>asList(item.appId, item.installId, item.enabled));
        }
        payload.payload.put("apps", apps);
    }
}
