/*
 * Detail action dialog with a second page of display settings. A ViewSwitcher flips between the
 * item list and a settings view, inflated from a ViewStub, that holds a brightness panel and a
 * font panel. Clicking the DISPLAY item shows the settings page, slides the first recycler's items
 * out to the sides and animates the settings view's width. Cancel on that page reverses all this
 * instead of closing the dialog. The panels reach back into this dialog for appConfig and the
 * ScrollCallback kept in listener, and applyNightMode refreshes them all.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class DetailMoreDialog extends BaseDetailActionDialog {
    private ViewStub settingStub;
    View settingsView;
    private ViewSwitcher viewSwitcher;
    private List<SettingPanel> panels;
    private LinearInterpolator interpolator;
    ScrollCallback listener;
    private android.animation.ValueAnimator expandAnimator;
    private android.animation.ValueAnimator collapseAnimator;

    public DetailMoreDialog(Activity activity, ScrollCallback listener, DetailSource source, EnumSet<DetailFlag> flags) {
        super(activity, listener, source, flags);
        this.listener = listener;
    }

    @Override
    protected void setupRecyclers() {
        super.setupRecyclers();
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        viewSwitcher.setAnimateFirstView(true);
        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(600);
        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator(2.f));
        outAnimation.setDuration(300);
        viewSwitcher.setOutAnimation(outAnimation);
        viewSwitcher.setInAnimation(inAnimation);

        settingStub = (ViewStub) findViewById(R.id.detail_display_setting_layout);
        cancelButton.setText(R.string.cancel);

        // Panels are inflated here, so settingsView exists before any slide or width animation
        // reads it.
        inflateSettingPanels();
    }

    private void inflateSettingPanels() {
        // A ViewStub can only be inflated once, so the null check turns later calls, such as the
        // one from onActionClick, into no-ops.
        if (settingsView == null) {
            settingsView = settingStub.inflate();
            View brightnessLayout = findViewById(R.id.brightness_setting_layout);
            View fontLayout = findViewById(R.id.font_setting_layout);
            // Brightness gets panel type 0 and font gets type 1, matching the switch in addPanel.
            addPanel(brightnessLayout, 0);
            addPanel(fontLayout, 1);
        }
    }

    @Override
    public void onActionClick(ShareItem item, View v, BaseDetailActionDialog dialog) {
        if (!isActivityValid())
            return;

        // Choosing DISPLAY switches to the settings page, relabels cancel as back and calls
        // markKeepOpen before the base class handles the click.
        if (item != null && item.target == ShareTarget.DISPLAY) {
            inflateSettingPanels();
            slidePanels(1);
            cancelButton.setText(R.string.back);
            markKeepOpen();
        }
        super.onActionClick(item, v, dialog);
    }

    @Override
    protected void onCancelClick(View v) {
        if (!isActivityValid())
            return;

        // On the settings page (child 1), cancel returns to the item page and restores its label
        // instead of closing the dialog.
        if (viewSwitcher.getDisplayedChild() == 1) {
            slidePanels(0);
            cancelButton.setText(R.string.cancel);
        } else {
            super.onCancelClick(v);
        }
    }

    private void addPanel(View root, int panelType) {
        // A missing layout adds no panel.
        if (root == null)
            return;
        SettingPanel panel = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        ImageView leftIcon = (ImageView) root.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView) root.findViewById(R.id.right_icon);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.content_layout);

        switch (panelType) {
            case 0:
                panel = new BrightnessPanel(this, leftIcon, rightIcon, container, inflater);
                break;
            case 1:
                panel = new FontPanel(this, leftIcon, rightIcon, container, inflater);
                break;
        }

        // The panel is tagged on its root view and refreshed at once, so its icons and bar match
        // the current theme.
        root.setTag(panel);
        if (panel != null)
            panel.refresh();
        if (panels == null)
            panels = new ArrayList<>();
        panels.add(panel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.detail_action_dialog;
    }

    @Override
    protected void initItemLists() {
        // DETAIL_MENU gets exactly three items; every other type keeps the base lists.
        switch (type) {
            case DETAIL_MENU:
                shareItems = Arrays.asList(ShareTarget.THEME, ShareTarget.DISPLAY, ShareTarget.REPORT);
                break;
            default:
                super.initItemLists();
        }
    }

    private void slidePanels(int position) {
        viewSwitcher.setDisplayedChild(position);

        // Only the first four recycler children slide. With no children the method returns before
        // the width animation, so the settings view keeps its width.
        int count = firstRecycler.getChildCount();
        count = Math.min(count, 4);
        if (count <= 0)
            return;

        android.animation.Animator[] animators = new android.animation.Animator[count];
        int moveLength = ViewUtils.getScreenWidth(activity) / 2;

        // With an odd count the middle child stays put. E.g. 3 children on a 1080 px screen going
        // to position 1: child 0 slides to -540, child 1 gets the 0-to-0 animator, child 2 slides
        // to +540. Every slot gets an animator, so the array given to playTogether holds no nulls.
        int centerIndex = -1;
        if (count % 2 == 1)
            centerIndex = count / 2;

        for (int i = 0; i < count; i++) {
            View v = firstRecycler.getChildAt(i);
            // Children in the first half move left and the rest move right. Position 1 slides them
            // out from 0 to ±moveLength, and position 0 slides them back to 0.
            int start = (i < (count / 2)) ? -1 * moveLength : moveLength;
            int end = start;
            start = 0;

            if (position == 0) {
                start = end;
                end = 0;
            }

            if (i != centerIndex)
                animators[i] = android.animation.ObjectAnimator.ofFloat(v, "translationX", start, end);
            else
                animators[i] = android.animation.ObjectAnimator.ofFloat(v, "translationX", 0f, 0f);  // dummy animator
        }


        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300);

        set.start();
        animatePanelWidth(position);
    }

    private void animatePanelWidth(int position) {
        // Position 1 widens the settings view from half to full screen width and position 0
        // narrows it back over 200 ms; e.g. a 1080 px screen gives 540 to 1080 or 1080 to 540.
        android.animation.ValueAnimator animator = (position == 0) ? expandAnimator : collapseAnimator;
        if (animator == null) {
            int totalWidth = ViewUtils.getScreenWidth(activity);
            int start = totalWidth;
            int end = totalWidth * 1 / 2;

            if (position != 0) {
                start = totalWidth * 1 / 2;
                end = totalWidth;
            }

            animator = android.animation.ValueAnimator.ofFloat(start, end);
            animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
                    Float width = (Float) valueAnimator.getAnimatedValue();
                    // The cast requires settingsView's layout params to be
                    // FrameLayout.LayoutParams. On every frame the width is truncated to int and
                    // the view is kept centered.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) settingsView.getLayoutParams();
                    layoutParams.width = (int) width.floatValue();
                    layoutParams.gravity = Gravity.CENTER;
                    settingsView.setLayoutParams(layoutParams);
                    settingsView.requestLayout();
                }
            });
            interpolator = new LinearInterpolator();
            animator.setInterpolator(interpolator);
            animator.setDuration(200);
        }

        animator.start();
    }

    @Override
    protected void applyNightMode(boolean nightMode) {
        super.applyNightMode(nightMode);
        // Night-mode changes are passed on to every panel so that icons and bars re-theme.
        if (panels != null && !panels.isEmpty()) {
            for (SettingPanel panel : panels) {
                panel.refresh();
            }
        }
    }
}
