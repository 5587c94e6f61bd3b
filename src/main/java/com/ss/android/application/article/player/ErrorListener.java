/*
 * Error callback whose boolean result is passed back to the platform player.
 */
package com.ss.android.application.article.player;

public interface ErrorListener {

  boolean onError(MediaPlayer mediaPlayer, int what, int extra);
}
