// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads.AdListener), under the
// obfuscated name the app's code uses: a(ad, error) onError, a(ad) onAdLoaded, b(ad) onAdClicked.
package com.facebook.a;

public interface c_2 {
    void a(a_2 ad, b_2 error);

    void a(a_2 ad);

    void b(a_2 ad);
}
