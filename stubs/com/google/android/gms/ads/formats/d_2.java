// Stand-in for Google Mobile Ads' NativeAdOptions.Builder, under the obfuscated names the app's
// code uses: a(boolean) setReturnUrlsForImageAssets, a(int) setImageOrientation, a() build.
package com.google.android.gms.ads.formats;

public class d_2 {
    public d_2 a(boolean returnUrlsForImageAssets) {
        return this;
    }

    public d_2 a(int imageOrientation) {
        return this;
    }

    public NativeAdOptions a() {
        return new NativeAdOptions();
    }
}
