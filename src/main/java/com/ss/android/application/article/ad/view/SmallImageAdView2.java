/*
 * A small-image content ad view whose children are placed inside a Google NativeContentAdView,
 * with taps reported as clicks. onInflated connects the title, body, action button and image views
 * to the ad view's slots, and setNativeAd passes the ad to it. Every intercepted touch goes to a
 * TouchClickDetector, which notifies the listener set through setOnViewClickListener.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ss.android.article.base.R;

public class SmallImageAdView2 extends SmallImageAdView {
    private NativeContentAdView contentAdView;

    private TouchClickDetector touchDetector;

    public SmallImageAdView2(Context context) {
        super(context);

        touchDetector = new TouchClickDetector(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ad_view_google_small_image;
    }

    @Override
    protected void onInflated() {
        // The ad view found here is what setNativeAd later uses, so this lookup must come first.
        contentAdView = (NativeContentAdView)findViewById(R.id.ad_view);

        contentAdView.setHeadlineView(titleView);
        contentAdView.setBodyView(bodyView);
        contentAdView.setCallToActionView(actionButton);
        contentAdView.setImageView(imageView);
        contentAdView.setAdvertiserView(contentAdView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector only observes. Returning false keeps the touch going to the child views,
        // such as the action button.
        touchDetector.onTouchEvent(e);

        return false;
    }

    public void setNativeAd(NativeAd nativeAd) {
        contentAdView.setNativeAd(nativeAd);
    }

    public void setOnViewClickListener(AdClickListener listener) {
        touchDetector.setClickListener(listener);
    }
}
