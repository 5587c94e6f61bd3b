package com.ss.android.application.article.feed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

public class ExpandAnimatorListener implements Animator.AnimatorListener {
    private final View view;
    private HeightAnimationListener listener;

    public ExpandAnimatorListener(View view, HeightAnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Collapses the view to zero height before notifying, so the listener sees the final layout
     * params.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = 0;
        view.setLayoutParams(lp);

        if (listener != null) {
            listener.onHeightAnimated(view, animation, false);
        }
    }

    /**
     * Reports expand as true and leaves the height unchanged.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        if (listener != null) {
            listener.onHeightAnimated(view, animation, true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
