// Stand-in for android-youtube-player's com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener.
package com.pierfrancescosoffritti.youtubeplayer;

public abstract class AbstractYouTubeListener {
    public void onReady() {
    }

    public void onStateChange(int state) {
    }

    public void onVideoDuration(float duration) {
    }

    public void onCurrentSecond(float second) {
    }

    public void onError(int error) {
    }
}
