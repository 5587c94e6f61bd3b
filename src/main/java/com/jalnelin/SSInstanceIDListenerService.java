/*
 * Resends the token to the server whenever GCM reports a token refresh. It clears
 * key_gcm_token_sent, the same default-preferences flag GCMPushAdapter writes, and then starts a
 * SendGCMTokenThread with this service's handler. The result handler only ever sets the flag to
 * true, so the flag ends up true after a success and stays false after a failure.
 */
package com.jalnelin;

import android.os.Message;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.utils.kit.Logger;

public class SSInstanceIDListenerService extends InstanceIDListenerService implements MessageCallback {
    private MessageHandler mHandler;

    public SSInstanceIDListenerService() {
        mHandler = new MessageHandler(this);
    }

    @Override
    public void onTokenRefresh() {
        Logger.log(GCMPushAdapter.TAG, "GCM Token Refresh");

        // Clearing the flag before sending leaves it false if the send fails or never reports
        // back.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("key_gcm_token_sent", false).apply();
        // The result comes back to handleMsg.
        new SendGCMTokenThread(getApplicationContext(), mHandler).start();
    }


    @Override
    public void handleMsg(Message msg) {
        // Only arg1 is checked, not what; any other arg1 value changes nothing.
        switch (msg.arg1) {
            case GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS:
                handleSentTokenResult(true);
                break;
            case GCMPushAdapter.MSG_SENT_TOKEN_FAIL:
                handleSentTokenResult(false);
                break;
        }

    }

    private void handleSentTokenResult(boolean sendSuccess) {
        if (sendSuccess) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("key_gcm_token_sent", true).apply();
        }
    }
}
