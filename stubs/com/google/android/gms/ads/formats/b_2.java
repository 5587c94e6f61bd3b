// Stand-in for Google Mobile Ads' NativeAd.Image, under the obfuscated name the app's code uses;
// b() is getUri().
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class b_2 {
    public abstract Uri b();
}
