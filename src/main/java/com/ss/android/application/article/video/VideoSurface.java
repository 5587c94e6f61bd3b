/*
 * Contract for a view that renders video and its controls. An implementation exposes its View,
 * accepts surface and control callbacks, and takes setter calls for player, size, mute, progress,
 * touch, play button, retry, title and playback position. GifVideoView makes most setters no-ops.
 */
package com.ss.android.application.article.video;

import android.view.View;

import com.ss.android.application.article.player.MediaPlayer;

public interface VideoSurface {

    View getView();

    void setIMediaPlayer(MediaPlayer mp);

    void setVideoSize(int width, int height);

    void showVideo();

    void addSurfaceCallback(SurfaceTextureCallback callback);

    void addViewCallback(PlayerControlListener listener);

    void setMuted(boolean muted);

    void setControlsEnabled(boolean click, boolean longClick);

    void setProgressVisible(boolean visible);

    void setTouchEnabled(boolean enable);

    void setPlayButtonVisible(boolean visible);

    void setRetryVisible(boolean visible);

    void setTitle(String title);

    void onProgress(final long position, final long duration, final int bufferedPosition);
}
