/*
 * Callback fired once a MediaPlayer completes asynchronous preparation.
 */
package com.ss.android.application.article.player;

public interface PreparedListener {

  void onPrepared(MediaPlayer mediaPlayer);
}
