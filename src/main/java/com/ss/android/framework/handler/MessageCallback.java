package com.ss.android.framework.handler;

import android.os.Message;

/**
 * Receives the messages of a MessageHandler.
 */
public interface MessageCallback {
   void handleMsg(Message msg);
}
