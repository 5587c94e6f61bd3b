// Stand-in for Facebook Audience Network's NativeAdsManager (com.facebook.ads.NativeAdsManager),
// under the obfuscated names the app's code uses: a(listener) setListener, a() loadAds,
// b() getUniqueNativeAdCount, c() nextNativeAd. No ad network is reachable, so loading serves no
// ad and reports "no fill" to the listener on the main thread.
package com.facebook.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class t {
    private u listener;

    public t(Context context, String placementId, int numAdsRequested) {
    }

    public void a(u listener) {
        this.listener = listener;
    }

    public void a() {
        final u target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.a(b_2.NO_FILL);
                }
            });
        }
    }

    public int b() {
        return 0;
    }

    public j c() {
        return null;
    }
}
