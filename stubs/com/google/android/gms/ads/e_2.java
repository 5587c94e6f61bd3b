// Stand-in for Google Mobile Ads' AdRequest.Builder, under the obfuscated names the app's code
// uses: a() is build().
package com.google.android.gms.ads;

public class e_2 {
    public AdRequest a() {
        return new AdRequest();
    }
}
