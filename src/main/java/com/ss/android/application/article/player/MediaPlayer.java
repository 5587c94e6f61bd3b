/*
 * Player abstraction covering data source, surface, playback control, position queries and one
 * setter per event listener. MediaPlayerImpl backs it with the platform player, and BasePlayer
 * supplies the listener setters. The throws clauses match the platform player's state and I/O
 * errors.
 */
package com.ss.android.application.article.player;

import android.view.Surface;

import java.io.IOException;

public interface MediaPlayer {

  void setSurface(Surface surface);

  /**
   * Accepts a URL or a path string; MediaPlayerImpl turns file: URIs into plain paths.
   */
  void setDataSource(String dataSource)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

  void prepareAsync() throws IllegalStateException;

  void start() throws IllegalStateException;

  void stop() throws IllegalStateException;

  void pause() throws IllegalStateException;

  int getVideoWidth();

  int getVideoHeight();

  boolean isPlaying();

  void seekTo(long msec) throws IllegalStateException;

  long getCurrentPosition();

  long getDuration();

  void release();

  void reset();

  void setVolume(float leftVolume, float rightVolume);

  void setPreparedListener(PreparedListener listener);

  void setCompletionListener(CompletionListener listener);

  void setBufferingListener(BufferingListener listener);

  void setSeekCompleteListener(SeekCompleteListener listener);

  void setVideoSizeListener(VideoSizeListener listener);

  void setErrorListener(ErrorListener listener);

  void setInfoListener(InfoListener listener);
}
