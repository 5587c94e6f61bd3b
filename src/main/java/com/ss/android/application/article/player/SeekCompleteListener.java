/*
 * Callback fired when a MediaPlayer's seek completes.
 */
package com.ss.android.application.article.player;

public interface SeekCompleteListener {

  void onSeekComplete(MediaPlayer mediaPlayer);
}
