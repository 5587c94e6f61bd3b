/*
 * Registers and unregisters GCM push for push id 3 and records whether the token reached the
 * server. registerPush loads the default preferences before starting a SendGCMTokenThread with
 * this adapter's handler. The thread reports back a MSG_WHAT_SENT_TOKEN message whose arg1 is
 * MSG_SENT_TOKEN_SUCCESS or MSG_SENT_TOKEN_FAIL. handleMsg stores that outcome under
 * key_gcm_token_sent. The other PushAdapter methods do nothing.
 */
package com.jalnelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.push.PushAdapter;
import com.ss.android.push.PushConfig;
import com.ss.android.utils.app.AppInfo;
import com.ss.android.utils.kit.Logger;

/**
 * Push adapter for push id 3. Registering only logs. Unregistering goes through GoogleCloudMessaging on the
 * application context. Token send results arrive through handleMsg.
 */
public class GCMPushAdapter implements PushAdapter, MessageCallback {
    public static final String TAG = "GCM";
    public static final int MSG_WHAT_SENT_TOKEN = 1;
    /**
     * These two arg1 values carry the outcome; the thread sends them under MSG_WHAT_SENT_TOKEN.
     */
    public static final int MSG_SENT_TOKEN_FAIL = 10;
    public static final int MSG_SENT_TOKEN_SUCCESS = 11;

    /**
     * Built with this as its callback, so messages the token thread posts to it arrive in
     * handleMsg.
     */
    final MessageHandler mHandler = new MessageHandler(this);

    /**
     * Stays null until registerPush runs with id 3; it is assigned before the thread starts, so
     * the result handler can use it.
     */
    private SharedPreferences mSP;

    private final static String KEY_GCM_TOKEN_SENT = "key_gcm_token_sent";

    public void setAlias(Context context, String account, int pushId) {

    }

    @Override
    public void init(Context context, PushConfig pushConfig) {
    }

    @Override
    public void rebindService() {
    }

    @Override
    public void initMessageData(AppInfo appData) {
    }

    @Override
    public void registerPush(Context ctx, int pushId) {
        // A null context or any push id other than 3 is ignored.
        if (ctx != null && pushId == 3) {
            if (Logger.isEnabled()) {
                Logger.log("GCMPush", "registerGCMPush");
            }
            // The same default preferences SSInstanceIDListenerService keeps the sent flag in.
            mSP = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
            // Passing the application context keeps the thread from holding on to the caller's
            // context.
            new SendGCMTokenThread(ctx.getApplicationContext(), mHandler).start();
        }
    }

    @Override
    public void unregisterPush(Context ctx, int pushId) {
        if (ctx != null && pushId == 3) {
            if (Logger.isEnabled()) {
                Logger.log("GCMPush", "unregisterGCMPush");
            }
            // Any exception from unregistering is only printed and never reaches the caller.
            try {
                GoogleCloudMessaging.getInstance(ctx.getApplicationContext()).unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages with any other what value are dropped.
        switch (msg.what) {
            case MSG_WHAT_SENT_TOKEN:
                handleSentTokenResult(msg);
                break;
        }
    }

    private void handleSentTokenResult(Message msg) {
        boolean sendSuccess = false;
        // Any arg1 other than MSG_SENT_TOKEN_SUCCESS counts as a failure.
        switch (msg.arg1) {
            case MSG_SENT_TOKEN_SUCCESS:
                sendSuccess = true;
                break;
            case MSG_SENT_TOKEN_FAIL:
                break;
        }
        Logger.log(TAG, "Send GCM toekn " + (sendSuccess ? "success" : "fail"));
        // Writes the flag on every result, so a failure after an earlier success sets it back to
        // false.
        mSP.edit().putBoolean(KEY_GCM_TOKEN_SENT, sendSuccess).apply();
    }
}
