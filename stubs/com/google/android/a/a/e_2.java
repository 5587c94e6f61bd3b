// Stand-in for the YouTube Android Player API's YouTubePlayer.OnFullscreenListener, under the obfuscated
// name the app's code uses; a(fullscreen) is onFullscreen.
package com.google.android.a.a;

public interface e_2 {
    void a(boolean fullscreen);
}
