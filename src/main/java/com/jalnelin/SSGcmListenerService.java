/*
 * For each GCM message, reads the "message" string and logs it along with the sender. It then
 * starts a service with action com.ss.android.message, passing the message and the push type
 * "GCM".
 */
package com.jalnelin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ss.android.message.push.app.PushLogHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class SSGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing key yields null, which is forwarded as the extra unchanged.
        String message = data.getString("message");
        Logger.log(GCMPushAdapter.TAG, "GCM msg received From: " + from + " Message: " + message);

        Intent intent = new Intent("com.ss.android.message");
        intent.putExtra("message_data", message);
        intent.putExtra("message_push_type", GCMPushAdapter.TAG);

        String packageName = getPackageName();
        // When the package name is empty, the intent is left without a target package.
        if (!StringUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        PushLogHelper.stop(this, "sendMessageBroadcast");
        startService(intent);
    }
}
