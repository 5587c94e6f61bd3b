// Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil, under the obfuscated name the
// app's code uses; a(context) is isYouTubeApiServiceAvailable. The YouTube app is not part of this
// build, so the service is missing.
package com.google.android.a.a;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static b_2 a(Context context) {
        return b_2.SERVICE_MISSING;
    }
}
