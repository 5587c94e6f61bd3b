/*
 * Lifecycle contract between a host screen and a player: attach to an activity and containers,
 * load an article's video, forward activity pause and resume, handle fullscreen exit, and release.
 * In Mp4VideoManager, attachPlayer must run before attachInlinePlayer or loadVideo, release(false)
 * may decline and return false, and exitFullscreen reports whether fullscreen was actually left.
 */
package com.ss.android.application.article.video;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.cell.Article;

import org.json.JSONObject;

public interface VideoPlayer {
    void attachPlayer(FragmentActivity activity, ViewGroup normalContainer,
              ViewGroup fullscreenContainer, int mode, String sourceKey,
              FullscreenListener listener, PlayerControlListener controlListener, JSONObject videoParams);
    void attachInlinePlayer(FragmentActivity activity, ViewGroup normalContainer,
              ViewGroup fullscreenContainer, int mode, String sourceKey,
              FullscreenListener listener, PlayerControlListener controlListener, JSONObject videoParams);
    void loadVideo(Article article, int videoWidth, int videoHeight, boolean autoPlay, LeechListener leechListener);
    void onActivityPause();
    void onActivityResume();
    boolean exitFullscreen();
    boolean isPlaying();
    boolean release(boolean force);
    void stop2();
    Article getArticle();
    void reportArticle(EventCallback eventCallback);

    long getCurrentPosition();
}
