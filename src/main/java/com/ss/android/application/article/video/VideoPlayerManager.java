/*
 * Routes every VideoPlayer call to one concrete player chosen at run time, so callers can use one
 * shared object whatever the video source is. The use*Delegate methods pick the active player by
 * an integer type code. Each pick first releases the player in use, then fetches or builds the new
 * one. Built players are cached by code and reused on later switches. The active player is the
 * only state the forwarding methods share: until one is picked, void calls do nothing and queries
 * return false, null or 0, so a delegate must be chosen before attachPlayer or loadVideo has any
 * effect.
 */
package com.ss.android.application.article.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.cell.Article;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayerManager implements VideoPlayer {
    /**
     * Built lazily on the first getInstance call and then handed to every caller.
     */
    private static VideoPlayerManager instance;
    private VideoPlayer currentDelegate;
    /**
     * Players keyed by type code; entries stay for the manager's lifetime, so switching back to a
     * type reuses the same player object.
     */
    private Map<Integer, VideoPlayer> delegates;

    private VideoPlayerManager() {
        delegates = new HashMap<>();
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                instance = new VideoPlayerManager();
            }
        }

        return instance;
    }

    /**
     * Returns the cached player for a code or builds one: 0 YoutubePlayer, 1 H5VideoController, 2
     * Mp4VideoManager, 3 GifVideoManager, 4 YouTubeVideoController. A code outside these builds
     * nothing, and that null is cached too, so later lookups for it also return null.
     */
    private VideoPlayer getDelegate(int type) {
        VideoPlayer delegate = null;
        if (delegates.containsKey(type)) {
            delegate = delegates.get(type);
        } else {
            if (type == 0) {
                delegate = new YoutubePlayer();
            } else if (type == 1) {
                delegate = new H5VideoController();
            } else if (type == 2) {
                delegate = new Mp4VideoManager();
            } else if (type == 3) {
                delegate = new GifVideoManager();
            } else if (type == 2) {
                delegate = new Mp4VideoManager();
            } else if (type == 4) {
                delegate = new YouTubeVideoController();
            }
            // Runs only on a cache miss, so each code is built at most once per manager.
            delegates.put(type, delegate);
        }

        return delegate;
    }

    /**
     * On API 17 and above this builds and caches the type 4 player and hands it the activity,
     * without selecting it; a later useSdkDelegate picks up this prepared instance.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void attachActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VideoPlayer delegate = getDelegate(4);
            if (delegate instanceof YouTubeVideoController) {
                ((YouTubeVideoController)delegate).initPlayer(activity);
            }
        }
    }

    private VideoPlayer getCurrentDelegate() {
        return currentDelegate;
    }

    public void useGifDelegate() {
        releaseDelegate();
        currentDelegate = getDelegate(3);
    }

    public void useYoutubeDelegate() {
        releaseDelegate();
        currentDelegate = getDelegate(0);
    }

    public void useMp4Delegate() {
        releaseDelegate();
        currentDelegate = getDelegate(2);
    }

    public void useH5Delegate() {
        releaseDelegate();
        currentDelegate = getDelegate(1);
    }

    @TargetApi(17)
    public void useSdkDelegate() {
        // Below API 17 the SDK player is not used and type 0 is selected instead.
        if (Build.VERSION.SDK_INT < 17) {
            useYoutubeDelegate();
        } else {
            releaseDelegate();
            currentDelegate = getDelegate(4);
        }
    }

    /**
     * Releases with true and clears the selection whatever release returns, unlike release(),
     * which keeps the player when it reports failure.
     */
    public void releaseDelegate() {
        if (currentDelegate != null) {
            currentDelegate.release(true);
        }

        currentDelegate = null;
    }

    @Override
    public void attachPlayer(FragmentActivity activity, ViewGroup controller, ViewGroup parent, int type, String key,
                             FullscreenListener listener, PlayerControlListener playerControlListener, JSONObject jsonObject) {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().attachPlayer(activity, controller, parent, type, key, listener,
                    playerControlListener, jsonObject);
        }
    }

    @Override
    public void attachInlinePlayer(FragmentActivity activity, ViewGroup controller, ViewGroup parent, int type, String key,
                             FullscreenListener listener, PlayerControlListener playerControlListener, JSONObject jsonObject) {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().attachInlinePlayer(activity, controller, parent, type, key, listener,
                    playerControlListener, jsonObject);
        }
    }

    @Override
    public void loadVideo(Article data, int type, int id, boolean background, LeechListener listener) {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().loadVideo(data, type, id, background, listener);
        }
    }

    @Override
    public void stop2() {
        // Forwarded only while the active player reports playing; a stopped or paused player gets
        // no stop2 call.
        if (getCurrentDelegate() != null && getCurrentDelegate().isPlaying()) {
            getCurrentDelegate().stop2();
        }
    }

    /**
     * Clears the selection only when the player reports a successful release; on false the same
     * player stays active and still receives calls.
     */
    @Override
    public boolean release(boolean enterFullscreen) {
        boolean result = false;
        if (getCurrentDelegate() != null) {
            result = getCurrentDelegate().release(enterFullscreen);
            if (result) {
                currentDelegate = null;
            }
        }

        return result;
    }

    @Override
    public void reportArticle(EventCallback player) {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().reportArticle(player);
        }
    }

    @Override
    public boolean isPlaying() {
        return getCurrentDelegate() != null && getCurrentDelegate().isPlaying();
    }

    @Override
    public Article getArticle() {
        return getCurrentDelegate() != null ? getCurrentDelegate().getArticle() : null;
    }

    @Override
    public long getCurrentPosition() {
        // 0 stands for the position when no player is active.
        return getCurrentDelegate() != null ? getCurrentDelegate().getCurrentPosition() : 0;
    }

    @Override
    public void onActivityResume() {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        if (getCurrentDelegate() != null) {
            getCurrentDelegate().onActivityPause();
        }
    }

    @Override
    public boolean exitFullscreen() {
        return getCurrentDelegate() != null && getCurrentDelegate().exitFullscreen();
    }

    /**
     * Static check that always asks YoutubePlayer, whichever player is active.
     */
    public static boolean isUnavailable(Context context) {
        return YoutubePlayer.isUnavailable(context);
    }

    public boolean hasDelegate() {
        return getCurrentDelegate() != null;
    }
}
