/*
 * Base for MediaPlayer implementations: it stores one listener of each kind and exposes protected
 * notify methods that subclasses call when the underlying player reports an event. Each setter
 * replaces any earlier listener, and the final setters and notifiers keep subclasses from
 * bypassing this storage. A notify call does nothing when no listener of that kind is set.
 */
package com.ss.android.application.article.player;

public abstract class BasePlayer implements MediaPlayer {

  private PreparedListener preparedListener;
  private CompletionListener completionListener;
  private BufferingListener bufferingListener;
  private SeekCompleteListener seekCompleteListener;
  private VideoSizeListener videoSizeListener;
  private ErrorListener errorListener;
  private InfoListener infoListener;

  @Override
  public final void setPreparedListener(PreparedListener preparedListener) {
    this.preparedListener = preparedListener;
  }

  @Override
  public final void setCompletionListener(CompletionListener completionListener) {
    this.completionListener = completionListener;
  }

  @Override
  public final void setBufferingListener(BufferingListener bufferingListener) {
    this.bufferingListener = bufferingListener;
  }

  @Override
  public final void setSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
    this.seekCompleteListener = seekCompleteListener;
  }

  @Override
  public final void setVideoSizeListener(VideoSizeListener videoSizeListener) {
    this.videoSizeListener = videoSizeListener;
  }

  @Override
  public final void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public final void setInfoListener(InfoListener infoListener) {
    this.infoListener = infoListener;
  }

  /**
   * Drops all seven client listeners, so events fired afterwards reach nobody until new ones are
   * set.
   */
  public void resetListeners() {
    preparedListener = null;
    bufferingListener = null;
    completionListener = null;
    seekCompleteListener = null;
    videoSizeListener = null;
    errorListener = null;
    infoListener = null;
  }

  protected final void notifyPrepared() {
    if (preparedListener != null) {
      preparedListener.onPrepared(this);
    }
  }

  protected final void notifyCompletion() {
    if (completionListener != null) {
      completionListener.onCompletion(this);
    }
  }

  protected final void notifyBufferingUpdate(int percent) {
    if (bufferingListener != null) {
      bufferingListener.onBufferingUpdate(this, percent);
    }
  }

  protected final void notifySeekComplete() {
    if (seekCompleteListener != null) {
      seekCompleteListener.onSeekComplete(this);
    }
  }

  /**
   * sarNum and sarDen pass through unchanged; the platform bridge passes 1 and 1.
   */
  protected final void notifyVideoSizeChanged(int width, int height,
      int sarNum, int sarDen) {
    if (videoSizeListener != null) {
      videoSizeListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }
  }

  /**
   * Returns the listener's answer, or false when none is set, so an error with no listener reports
   * as not handled.
   */
  protected final boolean notifyError(int what, int extra) {
    if (errorListener != null) {
      return errorListener.onError(this, what, extra);
    }
    return false;
  }

  /**
   * Same contract as notifyError: it returns false when no listener is set.
   */
  protected final boolean notifyInfo(int what, int extra) {
    if (infoListener != null) {
      return infoListener.onInfo(this, what, extra);
    }
    return false;
  }
}
