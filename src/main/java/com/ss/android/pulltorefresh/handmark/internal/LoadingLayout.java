/*
 * Inflates the header layout into itself, finds the image, progress bar and text views, and loads
 * the three labels from resources. PullToRefreshBase calls pull, pullToRefresh, releaseToRefresh,
 * refreshing and reset; each sets the label for its state and then calls the matching on* hook,
 * which subclasses implement. The constructor calls getLayoutResId, getDefaultDrawableResId,
 * onLoadingDrawableSet and onReset, so those run before a subclass's own constructor body.
 */
package com.ss.android.pulltorefresh.handmark.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;

/**
 * The header of a pull-to-refresh view. Its content (R.id.fl_inner, at the bottom of the layout)
 * comes out as the view is pulled; the label follows the pull state and subclasses animate the
 * image in the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout {
    /**
     * Its height is the content size that PullToRefreshBase uses as the refresh threshold.
     */
    protected final View innerLayout;
    protected final ImageView headerImage;
    protected final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView subHeaderText;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                         TypedArray attrs) {
        super(context);
        // This runs from the super constructor, so an override of getLayoutResId cannot use the
        // subclass's fields.
        LayoutInflater.from(context).inflate(getLayoutResId(orientation), this);
        innerLayout = findViewById(R.id.fl_inner);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        // This calls onLoadingDrawableSet before the subclass's fields are set.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        // onReset runs here before the subclass constructor body, so it must work without the
        // subclass's fields.
        reset();
    }

    protected int getLayoutResId(PullToRefreshBase.Orientation orientation) {
        return R.layout.pull_to_refresh_header_vertical;
    }

    /** Height of the content, the pull needed to refresh. */
    public final int getContentSize() {
        // Returns 0 until the header has been laid out.
        return innerLayout.getHeight();
    }

    public final void pull(float scaleOfLayout) {
        onPull(scaleOfLayout);
    }

    public final void pullToRefresh() {
        setLabel(pullLabel);
        onPullToRefresh();
    }

    public final void releaseToRefresh() {
        setLabel(releaseLabel);
        onReleaseToRefresh();
    }

    public final void refreshing() {
        setLabel(refreshingLabel);
        onRefreshing();
    }

    public final void reset() {
        setLabel(pullLabel);
        onReset();
    }

    /**
     * Null is checked because the inflated layout may lack the text view.
     */
    private void setLabel(CharSequence label) {
        if (headerText != null) {
            headerText.setText(label);
        }
    }

    /**
     * The new label shows only at the next state change; the current text stays as it is.
     */
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    /**
     * Colours both text views, each only if the layout has it.
     */
    public void setTextColor(int color) {
        if (headerText != null) {
            headerText.setTextColor(color);
        }
        if (subHeaderText != null) {
            subHeaderText.setTextColor(color);
        }
    }

    /**
     * Sets the background of the whole header, not only the content.
     */
    public void setTheme(boolean isNight) {
        setBackgroundColor(getResources().getColor(isNight ? R.color.pull_load_view_panel_bg_night
                : R.color.pull_load_view_panel_bg));
    }

    /**
     * Also called from the constructor with the subclass's default drawable.
     */
    public void setLoadingDrawable(Drawable imageDrawable) {
        if (headerImage != null) {
            headerImage.setImageDrawable(imageDrawable);
        }
        onLoadingDrawableSet(imageDrawable);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();

    protected abstract void onReset();
}
