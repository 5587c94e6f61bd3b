// Stand-in for Facebook Audience Network's NativeAdsManager.Listener, under the obfuscated name
// the app's code uses: a() onAdsLoaded, a(error) onAdError.
package com.facebook.a;

public interface u {
    void a();

    void a(b_2 error);
}
