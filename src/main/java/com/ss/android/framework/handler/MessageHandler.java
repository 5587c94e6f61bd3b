package com.ss.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its callback weakly, so a pending message never keeps an activity or
 * fragment alive; messages arriving after the callback was collected are dropped.
 */
public class MessageHandler extends Handler {
   private final WeakReference<MessageCallback> callback;

   public MessageHandler(MessageCallback callback) {
      this.callback = new WeakReference<>(callback);
   }

   public MessageHandler(Looper looper, MessageCallback callback) {
      super(looper);
      this.callback = new WeakReference<>(callback);
   }

   @Override
   public void handleMessage(Message msg) {
      MessageCallback target = this.callback.get();
      if(target != null && msg != null) {
         target.handleMsg(msg);
      }

   }
}
