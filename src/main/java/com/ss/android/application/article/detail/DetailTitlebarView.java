/*
 * A themed title bar for the detail page with a back button, a close-all button, an address field
 * showing the article host, an optional smart toggle, a more button and a load progress bar.
 * initView inflates the layout, finds the child views and registers this view as their click
 * listener. It then calls applyTheme, which colours them for the current style and night mode.
 * bindArticle fills in the host and the smart toggle from an Article. Clicks are forwarded by view
 * id to a DetailPageCallback that is held through a weak reference.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.cell.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.UriUtils;

import java.lang.ref.WeakReference;

public class DetailTitlebarView extends LinearLayout implements View.OnClickListener {
    /**
     * Package-private, unlike the other views; its show and hide calls change visibility only
     * after a delay.
     */
    ImageView closeAllButton;
    private View addressLayout;
    private TextView backButton;
    /**
     * Weak, so this view does not keep the callback alive; onClick ignores taps when it is unset
     * or cleared.
     */
    private WeakReference<DetailPageCallback> callbackRef;
    private EditText addressEdit;
    private ImageView smartButton;
    private TextView moreTitleView;
    private View titleBarDivider;
    private View titleBackground;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Read by applyTheme: 1 selects the fixed gallery look, and any other value selects the day or
     * night themed look.
     */
    private int style;

    public DetailTitlebarView(Context context) {
        this(context, null);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before initView because initView finishes by calling applyTheme, which branches on
        // this value.
        style = 0;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.new_detail_title_bar, this);
        backButton = ((TextView) findViewById(R.id.back));
        backButton.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.title));
        titleView.setOnClickListener(this);
        closeAllButton = ((ImageView) findViewById(R.id.close_all_webpage));
        closeAllButton.setOnClickListener(this);
        addressLayout = findViewById(R.id.address_layout);
        addressEdit = ((EditText) findViewById(R.id.address_edit));
        addressEdit.setOnClickListener(this);
        smartButton = ((ImageView) findViewById(R.id.smart_btn));
        smartButton.setOnClickListener(this);
        // Starts hidden; only bindArticle makes it visible, and only for image-detail articles.
        smartButton.setVisibility(View.GONE);
        moreTitleView = ((TextView) findViewById(R.id.top_more_title));
        moreTitleView.setOnClickListener(this);
        titleBarDivider = findViewById(R.id.title_bar_divider);
        titleBackground = findViewById(R.id.title_bg);
        progressBar = ((ProgressBar) findViewById(R.id.progessbar));
        // Must come after every findViewById above, since applyTheme dereferences all of these
        // views.
        applyTheme();
    }

    public void setClickCallback(DetailPageCallback paramDetailPageCallback) {
        callbackRef = new WeakReference<>(paramDetailPageCallback);
    }

    /**
     * Changing the style re-applies the theme at once, so callers need no separate applyTheme
     * call.
     */
    public void setStyle(int paramInt) {
        style = paramInt;
        applyTheme();
    }

    /**
     * A null article is ignored. With an empty displayUrl the address field is set to an empty
     * string; otherwise it shows only the host. The smart button becomes visible for image-detail
     * articles and is selected when the article is not an article link; nothing here hides it
     * again.
     */
    public void bindArticle(Article paramArticle) {
        if (paramArticle != null) {
            String str = "";
            if (!TextUtils.isEmpty(paramArticle.displayUrl)) {
                str = UriUtils.getHost2(paramArticle.displayUrl);
            }
            addressEdit.setText(str);
            if (paramArticle.isImageDetail()) {
                smartButton.setVisibility(View.VISIBLE);
                smartButton.setSelected(!paramArticle.isArticleLink());
            }
        }
    }

    @Override
    public void onClick(View paramView) {
        DetailPageCallback localDetailPageCallback = null;
        if (callbackRef != null) {
            localDetailPageCallback = (DetailPageCallback) callbackRef.get();
        }
        if (localDetailPageCallback != null) {
            if (paramView.getId() == R.id.back) {
                localDetailPageCallback.onShow();
            } else if (paramView.getId() == R.id.close_all_webpage) {
                localDetailPageCallback.onRefreshRequested();
            } else if (paramView.getId() == R.id.address_edit) {
                localDetailPageCallback.onScrollStart();
            } else if (paramView.getId() == R.id.smart_btn) {
                // The selected state flips before the callback runs, so the callback sees the
                // toggled state on smartButton.
                smartButton.setSelected(!smartButton.isSelected());
                localDetailPageCallback.onScrollEnd();
            } else if (paramView.getId() == R.id.top_more_title) {
                localDetailPageCallback.onMoreClick();
            }
        }
    }

    /**
     * The visibility check happens when the call is made, but the change lands 300 ms later. Two
     * calls inside that window both post a runnable, and the second is harmless.
     */
    public void showCloseButton() {
        if ((closeAllButton != null) && (closeAllButton.getVisibility() != View.VISIBLE)) {
            closeAllButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisibility(closeAllButton, VISIBLE);
                }
            }, 300L);
        }
    }

    /**
     * Mirrors showCloseButton: it acts only if the button is visible now, and hides it after 300
     * ms.
     */
    public void hideCloseButton() {
        if ((closeAllButton != null) && (closeAllButton.getVisibility() == View.VISIBLE)) {
            closeAllButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisibility(closeAllButton, GONE);
                }
            }, 300L);
        }
    }

    /**
     * The fade-out animation starts and the bar is set to GONE right away; calls while the bar is
     * already hidden do nothing.
     */
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            Animation localAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            progressBar.startAnimation(localAnimation);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any progress update makes the bar visible again after hideProgress. The value is passed
     * through unchanged, so its range is the bar's own maximum.
     */
    public void setProgress(int paramInt) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(paramInt);
    }

    /**
     * In style 1 the gallery colour and back icon are fixed and do not depend on night mode, and
     * the more button, address field and divider are hidden. Every other style resolves each
     * drawable and colour through ThemeColors.getThemedResId with the night-mode flag, giving a
     * day or a night resource id.
     */
    public void applyTheme() {
        boolean bool = ThemeManager.getInstance().nightMode;
        if (style == 1) {
            titleBackground.setBackgroundColor(getResources().getColor(R.color.gallery_title_bg));
            ViewUtils.setVisibility(moreTitleView, View.GONE);
            ViewUtils.setVisibility(addressLayout, View.GONE);
            ViewUtils.setVisibility(addressEdit, View.GONE);
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_btn_back_detail, 0, 0, 0);
            ViewUtils.setVisibility(titleBarDivider, GONE);
        } else {
            int i = ThemeColors.getThemedResId(R.drawable.detail_bg_titlebar, bool);
            ViewUtils.setBackgroundResource(titleBackground, i);
            titleBarDivider.setBackgroundResource(ThemeColors.getThemedResId(R.color.detail_divider, bool));
            int j = ThemeColors.getThemedResId(R.drawable.btn_back, bool);
            backButton.setCompoundDrawablesWithIntrinsicBounds(j, 0, 0, 0);
            smartButton.setImageResource(ThemeColors.getThemedResId(R.drawable.detail_titlebar_instantview_src, bool));
            ViewUtils.setBackgroundResource(smartButton, ThemeColors.getThemedResId(R.drawable.detail_titlebar_instantview_bg, bool));
            int k = ThemeColors.getThemedResId(R.mipmap.ic_morevert_black, bool);
            moreTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, k, 0);
            ViewUtils.setBackgroundResource(addressLayout, ThemeColors.getThemedResId(R.drawable.detail_titlebar_address_bg, bool));
            int m = ThemeColors.getThemedResId(R.color.detail_title_bar_url, bool);
            addressEdit.setTextColor(getResources().getColor(m));
            progressBar.setProgressDrawable(getResources().getDrawable(ThemeColors.getThemedResId(R.drawable.detail_progressbar, bool)));
        }
    }

    /**
     * Lets the owner set the toggle state directly without going through a click or a callback.
     */
    public void setSmartSelected(boolean selected) {
        smartButton.setSelected(selected);
    }
}
