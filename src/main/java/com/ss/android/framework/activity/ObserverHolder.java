/*
 * Process-wide static slot holding one ActivityObserver; each set replaces the previous value, and
 * null is accepted.
 */
package com.ss.android.framework.activity;

public class ObserverHolder {
   private static ActivityObserver observer = null;

   public static void setObserver(ActivityObserver observer) {
      ObserverHolder.observer = observer;
   }

   public static ActivityObserver getObserver() {
      return observer;
   }
}
