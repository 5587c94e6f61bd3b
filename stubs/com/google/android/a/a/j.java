// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, under the obfuscated names
// the app's code uses: a() newInstance, a(developerKey, listener) initialize. The YouTube app that
// hosts the real player is missing here, so initializing reports SERVICE_MISSING on the main
// thread.
package com.google.android.a.a;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class j extends Fragment implements i {
    public static j a() {
        return new j();
    }

    @Override
    public void a(String developerKey, final f listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(j.this, a_2.a(getContext()));
            }
        });
    }
}
