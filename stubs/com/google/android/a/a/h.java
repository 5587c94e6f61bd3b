// Stand-in for the YouTube Android Player API's YouTubePlayer.PlayerStateChangeListener, under the
// obfuscated names the app's code uses: A_() onLoading, a(videoId) onLoaded, B_() onAdStarted,
// C_() onVideoStarted, D_() onVideoEnded, a(reason) onError.
package com.google.android.a.a;

public interface h {
    void A_();

    void a(String videoId);

    void B_();

    void C_();

    void D_();

    void a(d_2 reason);
}
