/*
 * Callback fired when a MediaPlayer finishes playing its source.
 */
package com.ss.android.application.article.player;

public interface CompletionListener {

  void onCompletion(MediaPlayer mediaPlayer);
}
