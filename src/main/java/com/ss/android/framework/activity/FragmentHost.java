/*
 * Host contract: start activities for results and report resumed and view-ready state.
 */
package com.ss.android.framework.activity;

import android.content.Intent;

public interface FragmentHost {
   void startActivityForResult(Intent intent, int requestCode);

   boolean isResumed2();

   boolean isViewReady();
}
