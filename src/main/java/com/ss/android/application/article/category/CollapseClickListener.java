package com.ss.android.application.article.category;

import android.view.View;

/**
 * Handles taps on the collapse icon. collapse ignores repeat taps while the fade-out runs.
 */
class CollapseClickListener implements View.OnClickListener {
    final CategoryExpandFragment fragment;
    CollapseClickListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) { fragment.collapse(); }
}
