/*
 * Tab listener: reselecting the current tab sets the feed refreshing, and selecting a tab sets
 * openType to 2 and jumps the pager to it without animation.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.TabClickListener;

class ArticleMainActivity$5 implements TabClickListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$5(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onTabReselected(int position) {
        this.this$0.setFeedRefreshing(true);
    }

    @Override
    public void onTabSelected(int position) {
        // Set before the page change, so onPageSelected listeners run during setCurrentItem
        // already see 2.
        this.this$0.openType = 2;

        try {
            this.this$0.viewPager.setCurrentItem(position, false);
        } catch (Exception e) {
            ;
        }

    }
}
