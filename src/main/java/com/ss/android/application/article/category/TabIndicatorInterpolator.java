package com.ss.android.application.article.category;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How the indicator's edges and thickness follow the pager offset (0..1) toward the next tab.
 * Type 0 moves the right edge first and the left edge after it, thinning the bar while it is
 * stretched; any other type moves both edges linearly.
 */
public class TabIndicatorInterpolator {
    private final Interpolator leftEdge;
    private final Interpolator rightEdge;

    private TabIndicatorInterpolator(Interpolator leftEdge, Interpolator rightEdge) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
    }

    public static TabIndicatorInterpolator of(int type) {
        return type == 0 ? new TabIndicatorInterpolator(new AccelerateInterpolator(3f), new DecelerateInterpolator(3f))
                : new TabIndicatorInterpolator(null, null);
    }

    public float getLeftEdge(float offset) {
        return leftEdge == null ? offset : leftEdge.getInterpolation(offset);
    }

    public float getRightEdge(float offset) {
        return rightEdge == null ? offset : rightEdge.getInterpolation(offset);
    }

    public float getThickness(float offset) {
        return leftEdge == null ? 1f : 1f / (1f - getLeftEdge(offset) + getRightEdge(offset));
    }
}
