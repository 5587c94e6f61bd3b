/*
 * Click handler for the title bar's back button that forwards each click to the owning activity's
 * goBack.
 */
package com.ss.android.framework.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
   final BaseActivity2 activity;

   BackClickListener(BaseActivity2 activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.goBack();
   }
}
