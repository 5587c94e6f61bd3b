// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd. No ad is ever
// served here (see AdLoader), so there is no instance of it.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
