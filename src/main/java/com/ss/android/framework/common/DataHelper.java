package com.ss.android.framework.common;

/**
 * Release flag shared by the loaders and downloads of one screen: once released, work that checks
 * it stops early.
 */
public class DataHelper {
   private volatile boolean released;

   public void release() {
      this.released = true;
   }

   public boolean isReleased() {
      return this.released;
   }
}
