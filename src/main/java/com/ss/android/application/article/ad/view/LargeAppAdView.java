/*
 * Shows a large app-install ad inside a Google NativeAppInstallAdView and reports taps on it as
 * clicks. onInflated connects the base view's child views to the ad view's asset slots, and
 * setNativeAd passes the ad to that view. Every touch the view intercepts goes to a
 * TouchClickDetector, which calls the listener given through setOnViewClickListener.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ss.android.article.base.R;

public class LargeAppAdView extends BaseAdView {
    private NativeAppInstallAdView appInstallAdView;

    private TouchClickDetector touchDetector;

    public LargeAppAdView(Context context) {
        super(context);

        touchDetector = new TouchClickDetector(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ad_view_google_large_app;
    }

    @Override
    protected void onInflated() {
        // setNativeAd uses the view looked up here, so it works only after this method has run.
        appInstallAdView = (NativeAppInstallAdView)findViewById(R.id.ad_view);

        appInstallAdView.setHeadlineView(appNameView);
        appInstallAdView.setBodyView(bodyView);
        appInstallAdView.setCallToActionView(actionButton);
        appInstallAdView.setImageView(imageView);
        appInstallAdView.setIconView(appIconView);
        appInstallAdView.setStarRatingView(ratingBar);
        appInstallAdView.setPriceView(appInstallAdView);
    }

    public void setNativeAd(NativeAd nativeAd) {
        appInstallAdView.setNativeAd(nativeAd);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector only watches the gesture. Returning false lets child views such as the
        // action button still receive it.
        touchDetector.onTouchEvent(e);

        return false;
    }

    public void setOnViewClickListener(AdClickListener listener) {
        touchDetector.setClickListener(listener);
    }
}
