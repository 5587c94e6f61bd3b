/*
 * Callback that receives a scroll offset together with its total range.
 */
package com.ss.android.application.app.mainpage;

public interface ScrollOffsetListener {
  void onOffsetChanged(int offset, int range);
}
