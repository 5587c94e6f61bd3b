/*
 * Callbacks through which a player reports GIF playback lifecycle, errors, load start and mute
 * state to an event sink.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.app.appdata.EventCallback;

public interface GifStatsListener {

    void onVideoStarted();

    void onPlaying();

    void onPause();

    void onVideoError(String errorType, float playTime);

    void onVideoOver();

    void onLoadStart();

    void setPlayer(EventCallback player);

    void setMuted(boolean muted);
}
