/*
 * Image view that switches between a selected and a normal drawable, each resolved for day or
 * night, and can play a quick scale pop. setStateImages stores both ids; setSelected and
 * refreshTheme then pick one from the selection state and the night flag.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ss.android.uilib.base.ThemeColors;

/**
 * Image button with a selected and a normal image, each resolved for day or night, and a short
 * pop animation when it is turned on.
 */
public class AnimationImageView extends ImageView {
    private int selectedRes;
    private int normalRes;
    private boolean nightMode;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateImages(int selectedRes, int normalRes, boolean nightMode) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        refreshTheme(nightMode);
    }

    public void refreshTheme(boolean nightMode) {
        this.nightMode = nightMode;
        // A zero id leaves the current image as it is, so selecting before setStateImages changes
        // nothing visible.
        int res = isSelected() ? selectedRes : normalRes;
        if (res != 0) {
            setImageResource(ThemeColors.getThemedResId(res, nightMode));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshTheme(nightMode);
    }

    public void startDiggAnimation() {
        // Grows to 130% about the centre in 150 ms, then one reverse repeat brings it back, about
        // 300 ms in all.
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        startAnimation(pop);
    }

    public boolean isAnimating() {
        // True only while an attached animation has not ended; no animation counts as idle.
        return getAnimation() != null && !getAnimation().hasEnded();
    }
}
