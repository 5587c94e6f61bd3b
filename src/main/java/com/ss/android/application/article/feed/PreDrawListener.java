/*
 * Runs once before the first draw of a right-thumbnail row. It unregisters itself, then checks
 * whether the title column plus the right info row is taller than the thumbnail. If so, it hides
 * the right info row and fills the standard info row under the title with the same time, count,
 * source and label bindings. It returns false so the current draw is cancelled and the new layout
 * can be measured. Otherwise it returns true and the draw goes ahead.
 */
package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedItemViewHolder owner;

    PreDrawListener(FeedItemViewHolder holder) {
        owner = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first keeps the check to one run per bind. refreshInfoTheme adds the
        // listener again on the next bind.
        owner.rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (owner.rightTitle.getHeight() + owner.rightInfoLayout.getHeight() > owner.rightPicView.getHeight()) {
            Logger.debug("BaseItemViewHolder", "onPreDraw(); title:" + owner.article.title);
            ViewUtils.setViewVisibility(owner.rightInfoLayout, View.GONE);
            owner.inflateInfoLayout();
            ViewUtils.setViewVisibility(owner.infoLayout, View.VISIBLE);
            owner.popIcon.setOnClickListener(owner.titleClickListener);
            owner.applyVisibility(owner.popIcon);
            owner.setTextIfVisible(owner.time, owner.cacheManager.formatTime(owner.currentItem.article.displayTime));
            owner.bindTime(owner.commentCount, owner.article.commentCount);
            owner.bindSource2(owner.source);
            owner.bindSource(owner.label);
            ((ViewGroup.MarginLayoutParams) owner.rightTitleLayout.getLayoutParams()).bottomMargin = 0;
            return false;
        }
        return true;
    }
}
