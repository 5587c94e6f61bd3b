package com.ss.android.application.article.category;

import android.view.View;

/**
 * Handles taps on the tip's delete control. It removes the tip through the fragment of the
 * ShowEditTipRunnable that built it.
 */
class DeleteTipClickListener implements View.OnClickListener {
    final ShowEditTipRunnable parentTask;
    DeleteTipClickListener(ShowEditTipRunnable p) { this.parentTask = p; }
    @Override
    public void onClick(View v) { parentTask.fragment.removeTipView(); }
}
