/*
 * A vertical status panel that shows either a loading state or a retry state, or hides itself. In
 * the loading state the progress bar and loading image are shown and the retry button is gone; the
 * retry state is the reverse. Taps on the retry button go to a RetryListener held only weakly. If
 * that listener was never set or has been collected, the tap does nothing.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DetailStatusView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setStatusViewCallback is called, and the referent can be cleared at any time, so
     * onClick re-reads and null-checks it on every tap.
     */
    private WeakReference<RetryListener> callbackRef;
    private ProgressBar progressBar;
    private Button retryButton;
    private ImageView loadingImage;

    public DetailStatusView(Context paramContext) {
        this(paramContext, null);
    }

    public DetailStatusView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public DetailStatusView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView();
    }

    public void setStatusViewCallback(RetryListener paramRetryListener) {
        this.callbackRef = new WeakReference(paramRetryListener);
    }

    private void initView() {
        inflate(getContext(), R.layout.new_detail_status, this);
        setOrientation(VERTICAL);
        // 1 is the gravity constant for horizontal centering.
        setGravity(1);
        this.progressBar = ((ProgressBar) findViewById(R.id.progressbar));
        this.retryButton = ((Button) findViewById(R.id.retry));
        this.retryButton.setOnClickListener(this);
        this.loadingImage = ((ImageView) findViewById(R.id.detail_loading));
    }

    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // 8 and 0 are View.GONE and View.VISIBLE; showRetry applies the opposite pair.
        ViewUtils.setVisibility(this.retryButton, 8);
        ViewUtils.setVisibility(this.progressBar, 0);
        ViewUtils.setVisibility(this.loadingImage, 0);
    }

    public void showRetry() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        ViewUtils.setVisibility(this.retryButton, 0);
        ViewUtils.setVisibility(this.progressBar, 8);
        ViewUtils.setVisibility(this.loadingImage, 8);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View paramView) {
        // The listener is fetched from the weak reference per click rather than cached, so a
        // collected listener is simply skipped.
        RetryListener localRetryListener = null;
        if (this.callbackRef != null) {
            localRetryListener = (RetryListener) this.callbackRef.get();
        }
        if ((localRetryListener != null) && (paramView.getId() == R.id.retry)) {
            localRetryListener.onRetry();
        }
    }
}
