// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader. No ad server is reachable,
// so loading serves no ad: a(request) (loadAd) reports "no fill" to the ad listener on the main
// thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private final a_2 listener;

    AdLoader(a_2 listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }
}
