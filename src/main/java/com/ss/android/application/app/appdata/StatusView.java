/*
 * Drives a list footer that shows one of four modes: hidden, loading, an error with a retry
 * button, or a "more" link. The constructor finds the child views by id inside the given root and
 * wires both the retry button and the more view to the subclass's onRetry. The state field records
 * the mode (1 hidden, 6 loading, 2 error, 3 more). hide, showLoading and showMore return early
 * when already in that mode, while showError always reapplies so a new message can replace the
 * current one.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

public abstract class StatusView {

    protected View rootView;
    protected View altView;
    protected View loadingView;
    protected TextView textView;
    protected TextView moreView;
    protected Button retryButton;
    public final View footerTopDivider;
    public final View footerBottomDivider;
    /**
     * The starting value 0 matches no mode, so the first hide or show call always applies its
     * changes.
     */
    protected int state = 0;
    /**
     * True only after showError; every other mode change sets it back to false.
     */
    protected boolean errorShown;

    public View sofaView;

    /**
     * The retry and more views are used without null checks, so the layout must contain them;
     * sofaView and both dividers may be absent and are checked before use.
     */
    public StatusView(View view) {
        rootView = view;
        loadingView = rootView.findViewById(R.id.ss_loading);
        textView = rootView.findViewById(R.id.ss_text);
        retryButton = rootView.findViewById(R.id.ss_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        altView = rootView.findViewById(R.id.ss_alt_view);
        moreView = rootView.findViewById(R.id.ss_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        sofaView = rootView.findViewById(R.id.ss_sofa);
        footerTopDivider = rootView.findViewById(R.id.ss_footer_top_divider);
        footerBottomDivider = rootView.findViewById(R.id.ss_footer_bottom_divider);
    }

    protected abstract void onRetry();

    public void hide() {
        if (state != 1) {
            state = 1;
            rootView.setVisibility(View.GONE);
            errorShown = false;
        }
    }

    /**
     * Every visible mode hides the sofa view and shows both footer dividers.
     */
    protected void showFooterDividers() {
        if (sofaView != null) {
            sofaView.setVisibility(View.GONE);
        }
        if (footerTopDivider != null) {
            footerTopDivider.setVisibility(View.VISIBLE);
        }

        if (footerBottomDivider != null) {
            footerBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (state != 6) {
            state = 6;
            rootView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            altView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            ViewUtils.setVisibility(textView, View.GONE);
            showFooterDividers();
            errorShown = false;
        }
    }

    public void showNoConnectionError() {
        showError(R.string.ss_error_no_connections);
    }

    public void showUnknownError() {
        showError(R.string.ss_error_unknown);
    }

    public void showError(int stringRes) {
        state = 2;
        // A stringRes of 0 or less hides the text view; any positive id shows it.
        ViewUtils.setVisibility(textView, stringRes > 0 ? View.VISIBLE : View.GONE);
        textView.setText(stringRes);
        rootView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        altView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        showFooterDividers();
        errorShown = true;
    }

    public void showMore() {
        if (state != 3) {
            state = 3;
            rootView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            // Unlike loading and error, the more mode hides altView and leaves the loading and
            // retry views as they were.
            altView.setVisibility(View.GONE);
            showFooterDividers();
            errorShown = false;
        }
    }


    /**
     * Applies the themed text and button colors for day or night through ThemeColors; it does not
     * depend on state, so it can be called in any mode.
     */
    public void applyNightMode(boolean nightMode) {
        Context context = moreView.getContext();
        textView.setTextColor(ContextCompat.getColor(context, ThemeColors.getThemedResId(R.color.list_footer_text, nightMode)));
        moreView.setTextColor(ContextCompat.getColor(context, ThemeColors.getThemedResId(R.color.list_footer_text, nightMode)));
        retryButton.setTextColor(ContextCompat.getColorStateList(context, ThemeColors.getThemedResId(R.color.tv_no_data_action, nightMode)));
        retryButton.setBackgroundResource(ThemeColors.getThemedResId(R.drawable.btn_no_data_action, nightMode));
    }
}
