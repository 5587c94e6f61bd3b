/*
 * Brightness slider panel for the detail settings dialog. It inflates a seek bar and seeds it from
 * the stored brightness. Every change is written back to dialog.appConfig with a floor of 5 and
 * passed on through the dialog's listener via notifyScrollX. refresh re-themes the side icons and
 * the bar's thumb and track for the current night-mode flag.
 */
package com.ss.android.application.article.detail;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;

class BrightnessPanel extends SettingPanel {
    SeekBar brightnessBar;

    public BrightnessPanel(DetailMoreDialog dialog, ImageView leftIcon, ImageView rightIcon, FrameLayout container, LayoutInflater inflater) {
        super(dialog, leftIcon, rightIcon, container, inflater);
    }

    @Override
    View createView(LayoutInflater inflater) {
        layoutId = R.layout.detail_more_title_seekbar;
        View root = inflater.inflate(layoutId, contentLayout, true);
        // createView runs inside the SettingPanel constructor, before this subclass's field
        // initializers; brightnessBar has no initializer, so the assignment made here survives.
        brightnessBar = (SeekBar) root.findViewById(R.id.bright_adjust_seekbar);
        // The bar is seeded before the listener is attached, so this first setProgress neither
        // writes back to appConfig nor notifies.
        loadBrightness();

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 5 is pushed back to 5 on the bar and then stored; e.g. dragging
                // to 2 stores and notifies 5. The setProgress call here re-enters this callback
                // with 5.
                int progress2 = seekBar.getProgress();
                if (progress2 < 5) {
                    progress2 = 5;
                    brightnessBar.setProgress(progress2);
                }
                dialog.appConfig.setBrightness(progress2);
                // The stored value is written either way, but the listener is only notified while
                // the hosting activity is valid.
                if (dialog.listener != null && dialog.isActivityValid())
                    dialog.listener.notifyScrollX(progress2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return root;
    }

    @Override
    void refresh() {
        super.refresh();
        boolean nightMode = ThemeManager.getState().nightMode;
        leftIcon.setImageResource(ThemeColors.getThemeRes(R.drawable.ismall_typebar_details, nightMode));
        rightIcon.setImageResource(ThemeColors.getThemeRes(R.drawable.ibig_typebar_details, nightMode));

        brightnessBar.setThumb(ThemeColors.getThemedDrawable(dialog.activity, R.drawable.roll_typebar_details, nightMode));
        Drawable progressDrawable = ThemeColors.getThemedDrawable(dialog.activity, R.drawable.detail_custom_seek_bar, nightMode);
        // The new progress drawable is given the old one's bounds so it draws at the bar's current
        // size straight away.
        Rect rect = brightnessBar.getProgressDrawable().getBounds();
        brightnessBar.setProgressDrawable(progressDrawable);
        brightnessBar.getProgressDrawable().setBounds(rect);
    }

    private void loadBrightness() {
        int brightness = dialog.appConfig.getBrightness();
        // -1 is replaced by 128 before seeding the bar; any other stored value is used as is.
        if (brightness == -1) {
            brightness = 128;
        }
        brightnessBar.setProgress(brightness);
    }
}
