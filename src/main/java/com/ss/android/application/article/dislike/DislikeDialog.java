/*
 * Shows a small popup with two actions, save (or unsave) and hide, for a feed item, and reports
 * the tapped action to a DislikeDialogListener. The constructor inflates the layout, wires both
 * action views to one click listener and sets up a full-width, top-right-anchored window.
 * Placement is done from outside through setArrowUp, the arrow margins, adjustWidth and
 * setPosition, typically from the attach callback that runs when the window gains focus. A tap
 * records the view id and starts a shrink-and-fade exit; dismiss() then reports the recorded
 * action. Touches outside the content panel dismiss at once and report nothing.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.utils.ViewUtils;

public class DislikeDialog extends BaseDialog {
    DislikeRelativeLayout rootLayout;
    Resources resources;
    LayoutInflater inflater;
    Context context;
    DislikeDialogListener listener;
    DislikeDialogCallback attachCallback;
    LinearLayout contentLayout;
    boolean nightMode = false;

    public ImageView topArrow;
    public ImageView bottomArrow;

    private TextView saveView;
    private TextView hideView;

    /**
     * Picks the icon and label pair for the save action; it is read by initViews and
     * applyNightMode.
     */
    boolean saved = false;
    int anchorId;

    /**
     * Id of the tapped action view; it stays 0 when nothing was tapped, so dismiss() then calls no
     * listener method.
     */
    int clickedId = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Must be stored before dismissing, because dismiss() reads it to choose the listener
            // method.
            clickedId = v.getId();
            dismissAnimated();
        }
    };

    public DislikeDialog(Activity act, int anchorId, boolean saved) {
        super(act, R.style.dislike_dialog_style);
        this.context = act;
        this.anchorId = anchorId;
        // Assigned before initViews(), which reads saved to choose the save icon and text.
        this.saved = saved;
        this.resources = act.getResources();
        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootLayout = (DislikeRelativeLayout) inflater.inflate(R.layout.dislike_dialog_layout, null);
        initViews();
        setContentView(rootLayout);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With TOP|RIGHT gravity, lp.x and lp.y are offsets from the top-right corner; the window
        // spans the width, wraps its height and dims what is behind it to 30%.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.fade_animation);
        // An outside touch dismisses without the exit animation and leaves clickedId unchanged, so
        // no action is reported unless one was tapped.
        rootLayout.setCallback(new DislikeOutsideTouchListener() {
            @Override
            public void onOutsideTouch() {
                dismiss();
            }
        });
    }

    /**
     * Runs on every focus change, so the attach callback fires each time until it is cleared;
     * DislikeDialogManager.showAt clears it before placing the dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.attachCallback != null) {
            this.attachCallback.onAttach(this);
        }
        applyNightMode(nightMode);
    }

    public void setAttachCallback(DislikeDialogCallback callback) {
        this.attachCallback = callback;
    }

    public void setListener(DislikeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one arrow is visible afterwards; animateShow reads that visibility to choose the
     * scale pivot.
     */
    public void setArrowUp(boolean up) {
        ViewUtils.setVisibility(topArrow, up ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomArrow, up ? View.GONE : View.VISIBLE);
        rootLayout.invalidate();
    }

    private void initViews() {
        if (rootLayout != null) {
            topArrow = (ImageView) rootLayout.findViewById(R.id.top_arrow);
            contentLayout = (LinearLayout) rootLayout.findViewById(R.id.dislike_dialog_main_layout);
            bottomArrow = (ImageView) rootLayout.findViewById(R.id.bottom_arrow);
            hideView = (TextView) rootLayout.findViewById(R.id.hide_story);
            hideView.setOnClickListener(clickListener);
            saveView = (TextView) rootLayout.findViewById(R.id.save_story);
            saveView.setOnClickListener(clickListener);
            // nightMode is still false here, so the day-themed star is used; applyNightMode swaps
            // it when the mode differs.
            int resId = saved ? R.mipmap.ic_starborder_press : R.mipmap.ic_starborder;
            saveView.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(resId, nightMode), 0, 0, 0);
            saveView.setText(saved ? R.string.dislike_dlg_lable_unsave : R.string.dislike_dlg_lable_save);
        }
    }

    /**
     * This right margin also sets the horizontal pivot of the exit animation in animateShow.
     */
    public void setTopArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        lp.rightMargin = rightMargin;
        topArrow.setLayoutParams(lp);
    }

    public void setBottomArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        lp.rightMargin = rightMargin;
        bottomArrow.setLayoutParams(lp);
    }

    /**
     * Measured height of the whole root, arrows included; it is 0 until a measure pass has run.
     */
    public int getContentHeight() {
        int width = rootLayout.getMeasuredHeight();
        return width;
    }

    /**
     * Because the gravity includes RIGHT, x moves the window left from the right screen edge, not
     * right from the left edge.
     */
    public void setPosition(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    /**
     * adjust content view width
     */
    public void adjustWidth(int anchorId) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // E.g. with a 16px outside padding and a 600px max width, a screen wider than 632px gets a
        // fixed 600px panel pinned right; a narrower one gets a panel that fills the width.
        int maxWidth = resources.getDimensionPixelSize(R.dimen.dislike_dialog_max_width);

        //just use outside padding of list item
        if (ViewUtils.getScreenWidth(context) > resources.getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding) * 2 + maxWidth) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = maxWidth;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Does nothing when the mode matches the current one; since the field starts false, a call
     * with false leaves the inflated day resources in place.
     */
    public void applyNightMode(boolean nightMode) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            topArrow.setImageResource(ThemeColors.getThemedResId(R.drawable.arrow_up_popup_textpage, nightMode));
            ViewUtils.setBackgroundResource(contentLayout, ThemeColors.getThemedResId(R.drawable.dislike_dialog_bg, nightMode));
            ViewUtils.setBackgroundResource(hideView, ThemeColors.getThemedResId(R.drawable.dislike_text_background_selector, nightMode));
            ViewUtils.setBackgroundResource(saveView, ThemeColors.getThemedResId(R.drawable.dislike_text_background_selector, nightMode));
            int resId = saved ? R.mipmap.ic_starborder_press : R.mipmap.ic_starborder;
            saveView.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(resId, nightMode), 0, 0, 0);
            saveView.setTextColor(context.getResources().getColor(ThemeColors.getThemedResId(R.color.ssxinzi1, nightMode)));
            hideView.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(R.mipmap.ic_hide, nightMode), 0, 0, 0);
            hideView.setTextColor(context.getResources().getColor(ThemeColors.getThemedResId(R.color.ssxinzi1, nightMode)));
            bottomArrow.setImageResource(ThemeColors.getThemedResId(R.drawable.arrow_down_popup_textpage, nightMode));
        }
    }

    /**
     * Does nothing when the dialog is hidden or isActivityValid() is false; if the animation
     * cannot start because the layout is unmeasured, it dismisses immediately.
     */
    public void dismissAnimated() {
        if (isShowing() && isActivityValid()) {
            if (animateShow(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checked again because the dialog or its activity may have changed during the
                    // 300ms animation.
                    if (isShowing() && isActivityValid()) {
                        dismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            })) {

            } else if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * The window is dismissed before the listener runs, and at most one of the two listener
     * methods is called, chosen by clickedId.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            if (clickedId == R.id.save_story) {
                listener.onSaveStory();
            } else if (clickedId == R.id.hide_story) {
                listener.onHideStory();
            }
        }
    }

    public boolean isMeasured() {
        if (rootLayout.getMeasuredWidth() > 0 && rootLayout.getMeasuredHeight() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false without animating when the root has no measured size, so the caller can fall
     * back to a plain dismiss.
     */
    private boolean animateShow(boolean show, Animation.AnimationListener listener) {
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight();

        if (!isMeasured()) {
            return false;
        } else {
            float xOffset = 0;
            float yOffset = 0;

            int paddingTop = 0;
            int paddingBottom = 0;
            if (topArrow.getVisibility() == View.VISIBLE && topArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int topArrowMarginRight = ((ViewGroup.MarginLayoutParams) topArrow.getLayoutParams()).rightMargin;
                // E.g. width 600, right margin 40 and arrow width 31: 31/3 is 10 in integer
                // division, so the pivot is 1 - 50/600 ≈ 0.917, near the arrow tip.
                xOffset = 1 - (float) (topArrowMarginRight + topArrow.getWidth() / 3) / width;
                yOffset = 0;
                if (show)
                    paddingBottom = height / 4;
            } else if (bottomArrow.getVisibility() == View.VISIBLE && bottomArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int topArrowMarginRight = ((ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams()).rightMargin;
                xOffset = 1 - (float) (topArrowMarginRight + bottomArrow.getWidth() / 3) / width;
                yOffset = 1;
                if (show)
                    paddingTop = height / 4;
            }

            // Large margins or tiny widths can push the ratio outside 0..1; the pivot is clamped
            // to the view's own bounds.
            if (xOffset < 0) { //preventing pivotX smaller than 0
                xOffset = 0;
            } else if (xOffset > 1) {//preventing pivotX larger than width
                xOffset = 1;
            }

            // false lets each child keep its own interpolator, so the fade decelerates while the
            // scale keeps its default.
            AnimationSet as = new AnimationSet(false);
            ScaleAnimation scale = new ScaleAnimation(show ? 0 : 1, show ? 1 : 0,//from x,to x
                    show ? 0 : 1, show ? 1 : 0,
                    Animation.RELATIVE_TO_SELF,
                    xOffset,//pivot x
                    Animation.RELATIVE_TO_SELF,
                    yOffset);
            // The listener sits only on the scale; both parts last 300ms, so its end marks the end
            // of the whole exit.
            scale.setAnimationListener(listener);
            scale.setDuration(300);

            if (!show) {
                AlphaAnimation alpha = new AlphaAnimation(1.f, .0f);
                alpha.setInterpolator(new DecelerateInterpolator());
                alpha.setDuration(300);
                as.addAnimation(alpha);
            }

            as.addAnimation(scale);
            rootLayout.clearAnimation();
            rootLayout.startAnimation(as);

            // On show, the side facing away from the arrow gets a quarter of the height as
            // padding.
            if (show)
                rootLayout.setPadding(rootLayout.getPaddingLeft(), paddingTop, rootLayout.getPaddingRight(), paddingBottom);

            return true;
        }
    }

}
