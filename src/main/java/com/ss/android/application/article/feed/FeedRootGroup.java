/*
 * Extends RelativeLayout so that pressing the whole row also shows the registered child views as
 * pressed.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashSet;

/**
 * Passes its pressed state on to the views in {@code pressedViews}.
 */
public class FeedRootGroup extends RelativeLayout {
  private HashSet<View> pressedViews = new HashSet<>();

  public FeedRootGroup(Context context) {
    super(context);
  }

  public FeedRootGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FeedRootGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The layout's own pressed state is dispatched first and then copied to each registered view,
   * skipping null entries.
   */
  @Override
  protected void dispatchSetPressed(boolean pressed) {
    super.dispatchSetPressed(pressed);
    for (View view : pressedViews) {
      if (view != null) {
        view.setPressed(pressed);
      }
    }
  }


}
