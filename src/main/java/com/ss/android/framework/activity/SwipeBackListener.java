/*
 * Maps swipe gestures on the overlay to back navigation, letting the activity's swipe lock choose
 * which direction goes back.
 */
package com.ss.android.framework.activity;

import com.ss.android.uilib.base.SwipeListener;

class SwipeBackListener implements SwipeListener {
   final BaseActivity2 activity;

   SwipeBackListener(BaseActivity2 activity) {
      this.activity = activity;
   }

   @Override
   public boolean onSwipeForward() {
      // With the defaults (enabled and locked both true), forward swipes go back and back swipes
      // are ignored; false reports the swipe as unhandled.
      boolean handled = this.activity.isSwipeEnabled() && this.activity.isSwipeLocked();
      if(handled) {
         this.activity.onBackPressed();
      }

      return handled;
   }

   @Override
   public boolean onSwipeBack() {
      boolean handled = this.activity.isSwipeEnabled() && !this.activity.isSwipeLocked();
      if(handled) {
         this.activity.onBackPressed();
      }

      return handled;
   }
}
