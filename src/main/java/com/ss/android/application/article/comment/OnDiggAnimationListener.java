/*
 * Shows a short "+1" rising from the point where a digg button was touched. playDiggAnimation adds
 * a TextView to the root at that point, moves it up by the button's height while it fades out over
 * 600 ms, and removes it when the animation ends. updateTheme only changes the colour used by
 * later animations.
 */
package com.ss.android.application.article.comment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;

/**
 * Plays the "+1" that rises from a digg button, drawn in an overlay view added to the page's root.
 */
public class OnDiggAnimationListener {
    /**
     * The view that receives each "+1" and later removes it; without it nothing is shown.
     */
    final ViewGroup root;
    /**
     * Defaults to false, so the day colour is used until updateTheme is called.
     */
    private boolean nightMode;

    OnDiggAnimationListener(ViewGroup root) {
        this.root = root;
    }

    public static OnDiggAnimationListener create(ViewGroup root) {
        return new OnDiggAnimationListener(root);
    }

    /** x and y are the touch point inside view. */
    public void playDiggAnimation(View view, float x, float y) {
        // Without a root or a touched view nothing is shown.
        if (root == null || view == null) {
            return;
        }
        int[] rootPos = new int[2];
        int[] viewPos = new int[2];
        root.getLocationInWindow(rootPos);
        view.getLocationInWindow(viewPos);
        final TextView plus = new TextView(root.getContext());
        plus.setText("+1");
        plus.setTextColor(root.getResources().getColor(ThemeColors.getThemedResId(R.color.ssxinzi4, nightMode)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Window positions turn the touch point into root coordinates: a view at window x 300 in a
        // root at x 20, touched at x 15, gives a left margin of 295.
        params.leftMargin = (int) (viewPos[0] - rootPos[0] + x);
        params.topMargin = (int) (viewPos[1] - rootPos[1] + y);
        root.addView(plus, params);
        AnimationSet rise = new AnimationSet(true);
        // Rises by the button's height in pixels as read now; a view not yet laid out has height
        // 0, so the text only fades.
        rise.addAnimation(new TranslateAnimation(0, 0, 0, -view.getHeight()));
        rise.addAnimation(new AlphaAnimation(1f, 0f));
        rise.setDuration(600);
        rise.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run later instead of changing the root's children from
                // inside the animation callback.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(plus);
                    }
                });
            }
        });
        plus.startAnimation(rise);
    }

    public void updateTheme(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
