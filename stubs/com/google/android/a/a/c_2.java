// Stand-in for the YouTube Android Player API's YouTubePlayer, under the obfuscated names the app's code
// uses: a(videoId) loadVideo, b(videoId) cueVideo, a() release, b() play, c() pause, d() isPlaying,
// e() getCurrentTimeMillis, a(boolean) setFullscreen, b(boolean) setShowFullscreenButton,
// a(int) setFullscreenControlFlags, a(listener) sets each listener. No player is ever made here
// (see j).
package com.google.android.a.a;

public interface c_2 {
    void a(String videoId);

    void b(String videoId);

    void a();

    void b();

    void c();

    boolean d();

    int e();

    void a(boolean fullscreen);

    void b(boolean show);

    void a(int controlFlags);

    void a(e_2 listener);

    void a(g listener);

    void a(h listener);
}
