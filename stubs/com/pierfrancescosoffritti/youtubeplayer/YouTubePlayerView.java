// Stand-in for android-youtube-player's com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView.
// The real view plays in a WebView page loaded from YouTube, which can't be reached here: the
// player never becomes ready, so it plays nothing and never goes full screen.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void initialize(AbstractYouTubeListener listener, boolean handleNetworkEvents) {
    }

    public void loadVideo(String videoId, float startSeconds) {
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return true;
    }

    public void exitFullScreen() {
    }
}
