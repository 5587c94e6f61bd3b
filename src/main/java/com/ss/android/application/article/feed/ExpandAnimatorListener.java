package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;

import com.d.a.a_2;
import com.d.a.b_2;

public class ExpandAnimatorListener implements b_2 {
    private final View view;
    private HeightAnimationListener listener;

    public ExpandAnimatorListener(View view, HeightAnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void a(a_2 animation) {

    }

    /**
     * Collapses the view to zero height before notifying, so the listener sees the final layout
     * params.
     */
    @Override
    public void b(a_2 animation) {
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
    public void c(a_2 animation) {
        if (listener != null) {
            listener.onHeightAnimated(view, animation, true);
        }
    }

    @Override
    public void d(a_2 animation) {

    }
}
