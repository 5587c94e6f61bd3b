// Stand-in for the YouTube Android Player API's YouTubePlayer.PlaybackEventListener, under the obfuscated
// names the app's code uses: a() onPlaying, b() onPaused, z_() onStopped, b(isBuffering)
// onBuffering, a(newPositionMillis) onSeekTo.
package com.google.android.a.a;

public interface g {
    void a();

    void b();

    void z_();

    void b(boolean isBuffering);

    void a(int newPositionMillis);
}
