/*
 * Callback that receives buffering progress percentages from a MediaPlayer.
 */
package com.ss.android.application.article.player;

public interface BufferingListener {

  void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
}
