/*
 * Contract for receiving a notification when an activity is created and when it is destroyed.
 */
package com.ss.android.framework.activity;

import android.app.Activity;

public interface ActivityObserver {
   void onActivityCreate(Activity activity);

   void onActivityDestroy(Activity activity);
}
