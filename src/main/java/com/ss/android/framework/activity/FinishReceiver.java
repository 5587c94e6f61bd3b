/*
 * Broadcast receiver that finishes its activity on any received intent, ignoring the intent's
 * content and skipping activities already finishing.
 */
package com.ss.android.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
   final BaseActivity activity;

   FinishReceiver(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(!this.activity.isFinishing()) {
         this.activity.finish();
      }

   }
}
