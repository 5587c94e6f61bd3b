// Stand-in for Google Mobile Ads' NativeAppInstallAd.OnAppInstallAdLoadedListener, under the
// obfuscated name the app's code uses; a(ad) is onAppInstallAdLoaded.
package com.google.android.gms.ads.formats;

public interface g {
    void a(NativeAppInstallAd ad);
}
