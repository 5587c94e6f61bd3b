package com.ss.android.application.article.category;

import android.view.View;

/**
 * Handles taps on the tip's background mask. A tap there removes the tip and turns off its
 * setting.
 */
class MaskClickListener implements View.OnClickListener {
    final ShowEditTipRunnable parentTask;
    MaskClickListener(ShowEditTipRunnable p) { this.parentTask = p; }
    @Override
    public void onClick(View v) { parentTask.fragment.removeTipView(); }
}
