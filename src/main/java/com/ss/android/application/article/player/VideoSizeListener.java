/*
 * Callback for video size changes, with the sample aspect ratio given as numerator and
 * denominator.
 */
package com.ss.android.application.article.player;

public interface VideoSizeListener {

  void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height,
      int sarNum, int sarDen);
}
