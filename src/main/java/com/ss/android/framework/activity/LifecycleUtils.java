/*
 * Decides whether a context is still usable: a FragmentHost needs a ready view, an Activity must
 * not be finishing, and anything else counts as alive.
 */
package com.ss.android.framework.activity;

import android.app.Activity;
import android.content.Context;

public class LifecycleUtils {
   public static boolean isContextAlive(Context context) {
      boolean alive = true;
      // FragmentHost is tested first, so an activity implementing it is judged by isViewReady
      // rather than isFinishing.
      if(context instanceof FragmentHost) {
         alive = ((FragmentHost)context).isViewReady();
      } else if(context instanceof Activity && ((Activity)context).isFinishing()) {
         alive = false;
      }

      return alive;
   }
}
