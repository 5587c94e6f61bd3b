/*
 * Click handler bound to one tab index. A tap on the page already shown is reported as a reselect;
 * any other tap flags the selection as user-made and reports a select.
 */
package com.ss.android.application.article.category;

import android.view.View;

class CategoryTabStrip$2 implements View.OnClickListener {
  final CategoryTabStrip tabStrip;
  final int i;

  CategoryTabStrip$2(CategoryTabStrip tabStrip, int i) {
    this.tabStrip = tabStrip;
    this.i = i;
  }

  @Override
  public void onClick(View v) {
    // With no listener set, even a tap on the current tab takes the else branch and sets
    // userSelected.
    if (tabStrip.tabClickListener!=null && tabStrip.viewPager.getCurrentItem() == i) {
      tabStrip.tabClickListener.onTabReselected(i);
    } else {
      tabStrip.userSelected = true;
      if (tabStrip.tabClickListener!=null) {
        tabStrip.tabClickListener.onTabSelected(i);
      }
    }
  }
}
