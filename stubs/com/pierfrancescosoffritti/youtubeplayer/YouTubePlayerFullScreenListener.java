// Stand-in for android-youtube-player's com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener.
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
