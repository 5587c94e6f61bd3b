// Stand-in for Google Mobile Ads' NativeContentAd.OnContentAdLoadedListener, under the obfuscated
// name the app's code uses; a(ad) is onContentAdLoaded.
package com.google.android.gms.ads.formats;

public interface i {
    void a(NativeContentAd ad);
}
