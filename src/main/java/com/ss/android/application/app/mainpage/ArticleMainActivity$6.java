/*
 * Page-change listener that passes each newly selected page position to
 * ArticleMainActivity.onChannelChanged; scroll progress goes only to the base class.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.uilib.base.SimplePageChangeListener;

class ArticleMainActivity$6 extends SimplePageChangeListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$6(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPageSelected(int position) {
        this.this$0.onChannelChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
