/*
 * One-shot global-layout listener. After the tabs are rebuilt it removes itself on the first
 * layout pass, copies the pager's current page into the strip's selected position and scrolls that
 * tab into view.
 */
package com.ss.android.application.article.category;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class CategoryTabStrip$1 implements ViewTreeObserver.OnGlobalLayoutListener {
  final CategoryTabStrip tabStrip;

  CategoryTabStrip$1(CategoryTabStrip tabStrip) {
    this.tabStrip = tabStrip;
  }

  @Override
  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  public void onGlobalLayout() {
    // The removal method was renamed at API 16; the old name is used on earlier versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    } else {
      tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    tabStrip.selectedPosition = tabStrip.viewPager.getCurrentItem();
    tabStrip.scrollToTab(tabStrip.selectedPosition, 0);
  }
}
