/*
 * Adapts the platform android.media.MediaPlayer to the app's MediaPlayer interface. Control calls
 * are forwarded directly, while state queries catch IllegalStateException, log it and return false
 * or 0. Platform events go through one WeakPlayerListener, which calls BasePlayer's notify methods
 * and so reaches the listeners set by clients. reset and release clear those client listeners and
 * then re-register the bridge on the platform player.
 */
package com.ss.android.application.article.player;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.ss.android.application.article.common.util.ErrorPrinter;

import java.io.IOException;

public class MediaPlayerImpl extends BasePlayer {

  private String dataSourceUrl;

  private MediaDataSource mediaDataSource;

  private boolean released;

  private final Object lock = new Object();
  private final android.media.MediaPlayer mediaPlayer;

  private final WeakPlayerListener listener;

  /**
   * Creates the platform player on the music stream and registers the event bridge on it before
   * any source is set.
   */
  public MediaPlayerImpl() {
    synchronized (lock) {
      mediaPlayer = new android.media.MediaPlayer();
    }
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    listener = new WeakPlayerListener(this, this);
    attachListeners();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void setSurface(Surface surface) {
    mediaPlayer.setSurface(surface);
  }

  @Override
  public void setDataSource(String url)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    dataSourceUrl = url;

    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
      mediaPlayer.setDataSource(uri.getPath());
    } else {
      mediaPlayer.setDataSource(url);
    }
  }

  /**
   * Closes and forgets a MediaDataSource if one is held. A close failure is printed and the field
   * is still cleared.
   */
  private void releaseDataSource() {
    if (mediaDataSource != null) {
      try {
        mediaDataSource.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mediaDataSource = null;
    }
  }

  @Override
  public void prepareAsync() throws IllegalStateException {
    mediaPlayer.prepareAsync();
  }

  @Override
  public void start() throws IllegalStateException {
    mediaPlayer.start();
  }

  @Override
  public void stop() throws IllegalStateException {
    mediaPlayer.stop();
  }

  @Override
  public void pause() throws IllegalStateException {
    mediaPlayer.pause();
  }

  @Override
  public int getVideoWidth() {
    return mediaPlayer.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return mediaPlayer.getVideoHeight();
  }

  @Override
  public boolean isPlaying() {
    try {
      // A platform player in an invalid state throws here; the exception is logged and reported as
      // not playing.
      return mediaPlayer.isPlaying();
    } catch (IllegalStateException e) {
      ErrorPrinter.logThrowable(e);
    }
    return false;
  }

  @Override
  public void seekTo(long msec) throws IllegalStateException {
    // The platform seekTo takes int milliseconds, so the long is narrowed.
    mediaPlayer.seekTo((int) msec);
  }

  @Override
  public long getCurrentPosition() {
    try {
      return mediaPlayer.getCurrentPosition();
    } catch (IllegalStateException e) {
      ErrorPrinter.logThrowable(e);
    }
    return 0;
  }

  @Override
  public long getDuration() {
    try {
      return mediaPlayer.getDuration();
    } catch (IllegalStateException e) {
      ErrorPrinter.logThrowable(e);
    }
    return 0;
  }

  @Override
  public void release() {
    // Marks the player released first. The data source and client listeners are then dropped and
    // the bridge is attached again to the released platform player.
    released = true;
    mediaPlayer.release();
    releaseDataSource();
    resetListeners();
    attachListeners();
  }

  @Override
  public void reset() {
    // An IllegalStateException from reset is logged rather than thrown, so the data source and
    // listener cleanup below still runs.
    try {
      mediaPlayer.reset();
    } catch (IllegalStateException e) {
      ErrorPrinter.logThrowable(e);
    }
    releaseDataSource();
    resetListeners();
    attachListeners();
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    mediaPlayer.setVolume(leftVolume, rightVolume);
  }

  /**
   * Registers the same bridge object for all seven platform callbacks.
   */
  private void attachListeners() {
    mediaPlayer.setOnPreparedListener(listener);
    mediaPlayer.setOnBufferingUpdateListener(listener);
    mediaPlayer.setOnCompletionListener(listener);
    mediaPlayer.setOnSeekCompleteListener(listener);
    mediaPlayer.setOnVideoSizeChangedListener(listener);
    mediaPlayer.setOnErrorListener(listener);
    mediaPlayer.setOnInfoListener(listener);
  }
}
