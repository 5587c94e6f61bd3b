/*
 * Relays ViewPager page events to a CategoryTabStrip. While scrolling, it stores the page and
 * fractional offset on the strip, scrolls the strip by that fraction of the current tab's width
 * and redraws it. When scrolling settles, it snaps the strip to the start, to the end or to the
 * current tab. Each event is then forwarded to the strip's optional pageChangeListener.
 */
package com.ss.android.application.article.category;

import android.support.v4.view.ViewPager;

class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
    final CategoryTabStrip tabStrip;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the position
        tabStrip.selectedPosition = position;
        tabStrip.positionOffset = positionOffset;
        // The offset is a fraction of the current tab's width. A 200 px tab at offset 0.25 scrolls
        // 50 px past that tab.
        tabStrip.scrollToTab(position, (int)(tabStrip.tabContainer.getChildAt(position).getWidth() * positionOffset));

        // Invalidate in order to force tab line to redraw
        tabStrip.invalidate();

        if(tabStrip.pageChangeListener != null){
            tabStrip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle clears userSelected. The first page scrolls to 0, the last page to the full scroll
        // range, and any other page to its tab with no offset.
        if(state == ViewPager.SCROLL_STATE_IDLE){
            tabStrip.userSelected = false;
            if(tabStrip.viewPager.getCurrentItem() == 0){
                tabStrip.scrollTo(0,0);
            }else if(tabStrip.viewPager.getCurrentItem() == tabStrip.tabCount -1){
                tabStrip.scrollTo(tabStrip.getScrollRange(), 0);
            }else{
                tabStrip.scrollToTab(tabStrip.viewPager.getCurrentItem(),0);
            }
        }

        if(tabStrip.pageChangeListener != null){
            tabStrip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if(tabStrip.pageChangeListener != null){
            tabStrip.pageChangeListener.onPageSelected(position);
        }
    }

    CategoryPageChangeListener(CategoryTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }
}
