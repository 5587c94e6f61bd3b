/*
 * Bridges platform player callbacks to a MediaPlayerImpl. Each callback checks that ownerRef still
 * yields an object, then forwards to the matching notify method on owner. Info and error return
 * the notify result, or false when ownerRef is empty, and that value goes back to the platform
 * player.
 */
package com.ss.android.application.article.player;

import java.lang.ref.WeakReference;

class WeakPlayerListener implements android.media.MediaPlayer.OnBufferingUpdateListener,
    android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener,
    android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener,
    android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnVideoSizeChangedListener {

  final MediaPlayerImpl owner;
  public final WeakReference<MediaPlayerImpl> ownerRef;

  /**
   * MediaPlayerImpl passes itself for both arguments, so owner and ownerRef refer to the same
   * player.
   */
  public WeakPlayerListener(MediaPlayerImpl owner, MediaPlayerImpl wanter) {
    this.owner = owner;
    this.ownerRef = new WeakReference<>(wanter);
  }

  @Override
  public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
    return ownerRef.get() != null && owner.notifyInfo(what, extra);
  }

  @Override
  public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
    return ownerRef.get() != null && owner.notifyError(what, extra);
  }

  @Override
  public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
    if (ownerRef.get() != null) {
      // The platform callback gives no sample aspect ratio, so 1/1 is passed.
      owner.notifyVideoSizeChanged(width, height, 1, 1);
    }
  }

  @Override
  public void onSeekComplete(android.media.MediaPlayer mp) {
    if (ownerRef.get() != null) {
      owner.notifySeekComplete();
    }
  }

  @Override
  public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
    if (ownerRef.get() != null) {
      owner.notifyBufferingUpdate(percent);
    }
  }

  @Override
  public void onCompletion(android.media.MediaPlayer mp) {
    if (ownerRef.get() != null) {
      owner.notifyCompletion();
    }
  }

  @Override
  public void onPrepared(android.media.MediaPlayer mp) {
    if (ownerRef.get() != null) {
      owner.notifyPrepared();
    }
  }
}
