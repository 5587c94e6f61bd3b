/*
 * Toggles the card's description on each fold-icon click and flips the icon with a 300 ms
 * rotationX animation.
 */
package com.ss.android.application.article.detail;

import android.animation.ObjectAnimator;
import android.view.View;

class VideoFoldClickListener implements View.OnClickListener {
    final VideoCardViewHolder holder;

    VideoFoldClickListener(VideoCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The current visibility decides the direction: visible collapses and turns the icon from
        // 180 back to 0 degrees, hidden expands and turns it from 0 to 180.
        boolean wasVisible = holder.contentView.getVisibility() == View.VISIBLE;
        if (wasVisible) {
            holder.contentView.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(holder.foldIcon, "rotationX", 180, 0).setDuration(300).start();
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(holder.foldIcon, "rotationX", 0, 180).setDuration(300).start();
        }
    }
}
