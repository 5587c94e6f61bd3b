/*
 * A frame layout that inflates a small-image ad layout into itself. It looks up the title, body,
 * source, button and image views and offers chained setters that fill them. getLayoutResource can
 * be overridden to supply a different layout with the same ids. onInflated is the hook that runs
 * after lookup. applyTheme recolours text, tints the image and swaps backgrounds for day or night
 * mode.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class SmallImageAdView extends FrameLayout {

    /**
     * Used for inflation, Glide loads and resolving theme colours.
     */
    private Context context;

    protected TextView titleView;
    protected TextView bodyView;
    protected Button actionButton;
    protected ImageView imageView;
    protected TextView sourceView;

    public SmallImageAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Called from the constructor, so subclass overrides of getLayoutResource and onInflated run
     * before the subclass's own fields are initialised.
     */
    private void initViews() {
        // Inflating with this frame as root attaches the views and returns this frame. A missing
        // id leaves its field null, and the setter for that field would then throw.
        View layout = LayoutInflater.from(context).inflate(getLayoutResource(), this);

        titleView = (TextView) layout.findViewById(R.id.title);
        bodyView = (TextView) layout.findViewById(R.id.body);
        sourceView = (TextView) layout.findViewById(R.id.source);
        actionButton = (Button) layout.findViewById(R.id.button);
        imageView = (ImageView) layout.findViewById(R.id.image);

        onInflated();
    }

    protected void onInflated() {
    }

    protected int getLayoutResource() {
        return R.layout.ad_view_small_image;
    }

    public SmallImageAdView setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public SmallImageAdView setBody(String text) {
        bodyView.setText(text);
        return this;
    }

    public SmallImageAdView setSource(String text) {
        sourceView.setText(text);
        return this;
    }

    public SmallImageAdView setActionText(String text) {
        actionButton.setText(text);
        return this;
    }

    /**
     * Skips URLs that StringUtils.isEmpty rejects, keeping the previous picture. clearImage resets
     * it.
     */
    public SmallImageAdView loadImage(String url) {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(imageView);
        }
        return this;
    }

    public void clearImage() {
        imageView.setImageDrawable(null);
    }

    public void applyTheme(boolean nightMode) {
        titleView.setTextColor(ThemeColors.getColor(context, R.color.item_text,
                nightMode));

        // Passing null removes a tint left from night mode.
        ColorFilter filter = nightMode ? AppData.getNightColorFilter() : null;
        imageView.setColorFilter(filter);

        int id = ThemeColors.getDrawableRes(R.drawable.simple_image_holder_listpage,
                nightMode);
        ViewUtils.setBackgroundRes(imageView, id);

        actionButton.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi4,
                nightMode));

        id = ThemeColors.getDrawableRes(R.drawable.ad_action_btn_bg, nightMode);
        ViewUtils.setBackgroundRes(actionButton, id);

        sourceView.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi3,
                nightMode));
    }

    /**
     * Requires the layout params set by inflation. They are changed in place and reapplied so the
     * view is laid out again at the new size.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams p = imageView.getLayoutParams();
        p.width = width;
        p.height = height;
        imageView.setLayoutParams(p);
    }

    /**
     * Applies the size in scaled pixels to the title text only.
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }
}
