// Stand-in for Google Mobile Ads' AdLoader.Builder, under the obfuscated names the app's code
// uses: a(content listener) forContentAd, a(app install listener) forAppInstallAd, a(ad listener)
// withAdListener, a(options) withNativeAdOptions, a() build.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.i;

public class c_2 {
    private a_2 adListener;

    public c_2(Context context, String adUnitId) {
    }

    public c_2 a(i listener) {
        return this;
    }

    public c_2 a(g listener) {
        return this;
    }

    public c_2 a(a_2 listener) {
        adListener = listener;
        return this;
    }

    public c_2 a(NativeAdOptions options) {
        return this;
    }

    public AdLoader a() {
        return new AdLoader(adListener);
    }
}
