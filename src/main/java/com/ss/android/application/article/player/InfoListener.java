/*
 * Info callback whose boolean result is returned to the platform player.
 */
package com.ss.android.application.article.player;

public interface InfoListener {

  boolean onInfo(MediaPlayer mediaPlayer, int info, int extra);
}
