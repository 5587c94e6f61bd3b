package com.ss.android.application.article.category;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Builds the edit-tip overlay over rootView and places its centre piece below and to the left of
 * the edit button. The overlay is inflated and added only once; later runs reposition it and
 * rebind the delete and mask taps, both of which remove the tip.
 */
class ShowEditTipRunnable implements Runnable {
    final CategoryExpandFragment fragment;
    ShowEditTipRunnable(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void run() {
        int[] location = new int[2];
        fragment.editButton.getLocationInWindow(location);
        // The drawable is used only for its intrinsic width. If it cannot be loaded, nothing is
        // shown.
        Drawable tipDrawable = ContextCompat.getDrawable(fragment.context, R.drawable.graphic_editchannel);
        if (tipDrawable != null) {
            int tipWidth = tipDrawable.getIntrinsicWidth();
            // For example, a button at window x 600, y 300 and height 80, with tip width 250 and
            // status bar 60, gives leftMargin 350 and topMargin 320.
            int x = location[0] - tipWidth;
            int y = location[1] + fragment.editButton.getHeight() - ViewUtils.getStatusBarHeight(fragment.getActivity());

            if (fragment.tipView == null) {
                // Inflated without attaching, then added with -1 (MATCH_PARENT) in both directions
                // so the overlay covers the whole root.
                fragment.tipView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.category_edit_tip_layout, (ViewGroup) fragment.rootView, false);
                ((ViewGroup) fragment.rootView).addView(fragment.tipView, new ViewGroup.LayoutParams(-1, -1));
            }

            View tipCenter = fragment.tipView.findViewById(R.id.tip_center);
            if (tipCenter != null) {
                // The cast requires tip_center's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipCenter.getLayoutParams();
                layoutParams.topMargin = y;
                layoutParams.leftMargin = x;
                tipCenter.setLayoutParams(layoutParams);
                // Made clickable so the tip body consumes its own taps.
                tipCenter.setClickable(true);
                fragment.tipView.findViewById(R.id.tip_center_delete).setOnClickListener(new DeleteTipClickListener(this));
            }
            fragment.tipView.findViewById(R.id.tip_mask).setOnClickListener(new MaskClickListener(this));
        }
    }
}
