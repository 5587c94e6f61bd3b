// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener), under the
// obfuscated names the app's code uses: a(errorCode) onAdFailedToLoad, b() onAdClicked.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a(int errorCode) {
    }

    public void b() {
    }
}
