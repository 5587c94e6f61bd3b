// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("star_rating", view);
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }
}
