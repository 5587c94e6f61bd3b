/*
 * Wraps an embedded player fragment behind the VideoPlayer interface and turns its callbacks into
 * GifStatsListener events. attachPlayer must run first: it stores the fragment manager, activity,
 * layout type and container that loadVideo later uses to add the fragment and request
 * initialization. Once the success callback hands back the player, later loadVideo calls go
 * straight to it until release clears the initialized flag. Layout type 0 uses the given container
 * directly and resizes it on fullscreen changes. Layout type 1 finds its container inside a layout
 * view, and release refuses to run while a fullscreen change is under way.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.cell.Article;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class YoutubePlayer implements com.google.android.a.a.e_2, com.google.android.a.a.g, com.google.android.a.a.h, VideoPlayer {

    public static final String TAG = YoutubePlayer.class.getSimpleName();

    /**
     * Only 0 and 1 are handled by the switches; any other value takes no branch in bindLayout,
     * release or the fullscreen callback.
     */
    int mLayoutType;

    private Article mArticle;

    /**
     * Created once by the first attachPlayer and kept across later attaches; receives start, play,
     * pause, error and over events.
     */
    GifStatsListener mPlayerListener;
    /**
     * Set true only in the success callback and cleared by release; while it is true, loadVideo
     * reuses mPlayer instead of adding a new fragment.
     */
    boolean initialized;
    /**
     * Stays null until the success callback runs with wasRestored false, so every use is guarded
     * by a null check.
     */
    com.google.android.a.a.c_2 mPlayer;

    //save background activity.
    private WeakReference mActivityRef;
    private FragmentManager mFragmentManager;
    /**
     * Created on each uninitialized loadVideo, removed by release for layout type 1, and its view
     * is resized by resizeViews.
     */
    private com.google.android.a.a.j fragment;
    /**
     * For type 0 this is the container passed to bindLayout; for type 1 loadVideo looks it up
     * inside mLayoutView.
     */
    private ViewGroup mPlayerContainer;
    private ViewGroup mLayoutView;
    private int index;
    /**
     * Height passed to loadVideo; resizeViews reapplies it when a type 0 player leaves fullscreen.
     */
    private int videoHeight;
    private FullscreenListener mVideoListener;
    private boolean fullscreen;
    private ViewGroup mParentContainer;
    /**
     * enteringFullscreen, exitingFullscreen and lastFullscreenChange together drive
     * isTransitioning.
     */
    private boolean enteringFullscreen;
    private boolean exitingFullscreen;
    private long lastFullscreenChange;
    private boolean resumeOnStart;

    @Override
    public void attachPlayer(FragmentActivity fragmentActivity, ViewGroup container, ViewGroup parentViewGroup, int layoutType, String key, FullscreenListener fullscreenListener, PlayerControlListener playerControlListener, JSONObject data) {
        Logger.debug(TAG, "init");
        // The reporter is kept from an earlier attach, so the key of a later attach is not applied
        // to it.
        if (mPlayerListener == null) {
            mPlayerListener = VideoStatsReporter.create(fragmentActivity, key);
        }
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
        mParentContainer = parentViewGroup;
        mLayoutType = layoutType;
        mVideoListener = fullscreenListener;
        // Held through a WeakReference so this object does not keep the activity reachable;
        // getActivity returns null once it is collected.
        setActivity(fragmentActivity);
        // Must follow the mLayoutType assignment, because bindLayout picks the field to fill by
        // layout type.
        bindLayout(container);
    }

    @Override
    public void attachInlinePlayer(FragmentActivity fragmentActivity, ViewGroup container, ViewGroup parentViewGroup, int layoutType, String key, FullscreenListener fullscreenListener, PlayerControlListener playerControlListener, JSONObject data) {
    }

    private void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return mActivityRef == null ? null : (Activity) mActivityRef.get();
    }

    private String getArticleUrl() {
        // Returns the article's videoId; release uses an empty result to detect that nothing is
        // loaded.
        return mArticle == null ? null : mArticle.videoId;
    }

    @Override
    public Article getArticle() {
        return mArticle;
    }

    @Override
    public void loadVideo(final Article article, final int position, int videoHeight, final boolean cueVideo, LeechListener listener) {
        Logger.debug(TAG, "loadVideo: " + position + " " + videoHeight);
        index = position;
        this.videoHeight = videoHeight;
        mArticle = article;
        // A player call that throws makes the method return quietly instead of falling through to
        // create a second fragment.
        try {
            if (initialized) {
                if (cueVideo) {
                    mPlayer.b(article.videoId);
                    return;
                }
                mPlayer.a(article.videoId);
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        // The layout view's tag must be an Integer view id: the cast unboxes it, so a null tag
        // throws NullPointerException and a tag of another type throws ClassCastException.
        if (mLayoutType == 1) {
            mPlayerContainer = (ViewGroup) mLayoutView.findViewById((int) mLayoutView.getTag());
        }
        fragment = com.google.android.a.a.j.a();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        mFragmentManager.beginTransaction().add(mPlayerContainer.getId(), fragment).commitAllowingStateLoss();
        fragment.a("YOUR_YOUTUBE_API_KEY", new com.google.android.a.a.f() {

            @Override
            public void a(com.google.android.a.a.i provider, com.google.android.a.a.c_2 player, boolean wasRestored) {
                Logger.debug(TAG, "onInitializationSuccess");
                initialized = true;
                // On a restored callback no listeners are registered and mPlayer is not assigned,
                // so the null-guarded methods stay inert.
                if (!wasRestored) {
                    if (mLayoutType == 1) {
                        player.b(true);
                    }
                    player.a(mLayoutType == 1 ? 1 : 9);
                    // Registers this object under all three listener interfaces it implements;
                    // this routes the a, b, z_, B_ to D_ and error callbacks below.
                    player.a((com.google.android.a.a.e_2) YoutubePlayer.this);
                    player.a((com.google.android.a.a.h) YoutubePlayer.this);
                    player.a((com.google.android.a.a.g) YoutubePlayer.this);
                    mPlayer = player;
                    // With an empty videoId the player is initialized but no video call is made.
                    if (!StringUtils.isEmpty(article.videoId)) {
                        try {
                            if (cueVideo) {
                                player.b(article.videoId);
                            } else {
                                player.a(article.videoId);
                            }
                        } catch (Exception e) {
                            if (Logger.isDebugEnabled()) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void a(com.google.android.a.a.i provider, com.google.android.a.a.b_2 youTubeInitializationResult) {
                // Initialization failure is reported with position 0, since nothing has played.
                if (mPlayerListener != null) {
                    mPlayerListener.onVideoError(initErrorToString(youTubeInitializationResult), 0);
                }
            }
        });
        // Reported right after initialization is requested, without waiting for either callback.
        if (mPlayerListener != null) {
            mPlayerListener.onVideoStarted();
            mPlayerListener.onLoadStart();
        }
    }

    public void bindLayout(ViewGroup container) {
        // Type 0 treats the container as the player host itself; type 1 keeps it as a layout to
        // search at load time.
        switch (mLayoutType) {
            case 0:
                mPlayerContainer = container;
                break;
            case 1:
                mLayoutView = container;
                break;
        }
        Logger.debug(TAG, "bindLayout: " + container);
    }

    /**
     * Both pause and stop2 make the same call; exceptions are swallowed and printed only when
     * debug logging is on.
     */
    public void pause() {
        Logger.debug(TAG, "pause");
        if (mPlayer != null) {
            try {
                mPlayer.c();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void stop2() {
        Logger.debug(TAG, "stop");
        if (mPlayer != null) {
            try {
                mPlayer.c();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean release(boolean force) {
        // A refused release also clears the exiting flag and restarts the 300 ms window. Example:
        // change at t=0, release at t=200 fails and stamps 200, release at t=450 fails again; a
        // retry must wait 300 ms after the last attempt.
        if (!force && isTransitioning()) {
            markFullscreenChange(false);
            Logger.debug(TAG, "release failed: " + enteringFullscreen + " " + exitingFullscreen);
            return false;
        }
        Logger.debug(TAG, "release");
        // Cleared before any early return, so the next loadVideo builds a fresh fragment.
        initialized = false;
        switch (mLayoutType) {
            case 0:
                if (mPlayer == null) {
                    return true;
                }
                try {
                    mPlayer.a();
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (StringUtils.isEmpty(getArticleUrl())) {
                    return false;
                }
                // The article is dropped before the fragment is removed, so a second type 1
                // release returns false at the check above.
                mArticle = null;
                try {
                    if (mFragmentManager != null) {
                        mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                } catch (Exception ignored) {
                }
                // A player that never initialized returns true here and skips onVideoOver.
                if (mPlayer == null) {
                    return true;
                }
                try {
                    mPlayer.a();
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // onVideoOver fires only when a player existed.
        if (mPlayerListener != null) {
            mPlayerListener.onVideoOver();
        }
        return true;
    }

    @Override
    public void reportArticle(EventCallback callback) {
        Logger.debug(TAG, "setLogCallBack");
        if (mPlayerListener != null) {
            mPlayerListener.setPlayer(callback);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean isPlaying() {
        // Stays false when there is no player or the query throws.
        boolean playing = false;
        if (mPlayer != null) {
            try {
                playing = mPlayer.d();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return playing;
    }

    @Override
    public void a(boolean fullscreen) {
        Logger.debug(TAG, "onFullscreen: " + fullscreen);
        if (mPlayer != null) {
            // The entering flag mirrors the new state, so a type 1 player blocks non-forced
            // release for the whole time it is fullscreen.
            setEnteringFullscreen(fullscreen);
            switch (mLayoutType) {
                case 1:
                    // Leaving fullscreen on type 1 with a live activity sets the exiting flag and
                    // stamps the time; the flag stays set until a refused release clears it, so
                    // the first non-forced release after exiting always fails.
                    if (getActivity() != null && !fullscreen) {
                        markFullscreenChange(true);
                    }
                    break;
                case 0:
                    resizeViews(fullscreen);
                    break;
            }
            this.fullscreen = fullscreen;
            if (mVideoListener != null) {
                mVideoListener.onFullscreenChanged(fullscreen);
            }
            if (mPlayerListener != null) {
                // The muted state reported to stats equals the fullscreen state.
                mPlayerListener.setMuted(fullscreen);
            }
        }
    }

    private void resizeViews(boolean fullscreen) {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; fullscreen passes it for both
        // sides, otherwise the width keeps -1 and the height returns to videoHeight.
        if (fullscreen) {
            ViewUtils.setLayoutSize(fragment.getView(), -1, -1);
            ViewUtils.setLayoutSize(mPlayerContainer, -1, -1);
        } else {
            ViewUtils.setLayoutSize(fragment.getView(), -1, videoHeight);
            ViewUtils.setLayoutSize(mPlayerContainer, -1, videoHeight);
        }
    }

    @Override
    public void a() {
        Logger.debug(TAG, "onPlaying");
        // Player callbacks are forwarded only after mPlayer is set, so events before
        // initialization completes are dropped.
        if (mPlayer != null && mPlayerListener != null) {
            mPlayerListener.onPlaying();
        }
    }

    @Override
    public void b() {
        Logger.debug(TAG, "onPaused");
        if (mPlayer != null && mPlayerListener != null) {
            mPlayerListener.onPause();
        }
    }

    @Override
    public void z_() {
        Logger.debug(TAG, "onStopped");
        // A stop is reported to stats as a pause.
        if (mPlayer != null && mPlayerListener != null) {
            mPlayerListener.onPause();
            // resumeOnStart is set to false after one use, so the extra call runs at most once per
            // setting.
            if (resumeOnStart) {
                try {
                    mPlayer.b();
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                resumeOnStart = false;
            }
        }
    }

    @Override
    public void b(boolean flag) {
        Logger.debug(TAG, "onBuffering");
        if (mPlayer != null && mPlayerListener != null) {
            // Buffering starting counts as a pause and buffering ending as playing.
            if (flag) {
                mPlayerListener.onPause();
            } else {
                mPlayerListener.onPlaying();
            }
        }
    }

    @Override
    public void a(int i) {
        Logger.debug(TAG, "onSeekTo");
    }

    @Override
    public void A_() {
        Logger.debug(TAG, "onLoading");
    }

    @Override
    public void a(String s) {
        Logger.debug(TAG, "onLoaded");
    }

    @Override
    public void B_() {
        Logger.debug(TAG, "onAdStarted");
    }

    @Override
    public void C_() {
        // Reads mPlayerContainer directly, so it relies on a container having been bound before
        // playback starts.
        Logger.debug(TAG, "onVideoStarted: " + mPlayerContainer.getX() + " " + mPlayerContainer.getY() + " " + mPlayerContainer.getHeight() + " " + mPlayerContainer.getWidth());
    }

    @Override
    public void D_() {
        // The end of a video is reported as a pause, not as onVideoOver.
        if (mPlayerListener != null) {
            mPlayerListener.onPause();
            Logger.debug(TAG, "onVideoEnded");
        }
    }

    @Override
    public void a(com.google.android.a.a.d_2 error) {
        if (mPlayer != null) {
            mPlayerListener.onPause();
            // The position is converted to seconds with a float cast before dividing, so 12500 ms
            // becomes 12.5 rather than 12.
            mPlayerListener.onVideoError(playerErrorToString(error), (float) getCurrentPosition() / 1000);
            Logger.debug(TAG, "onError: " + playerErrorToString(error));
        }
    }

    /**
     * @return Millisecond
     */
    @Override
    public long getCurrentPosition() {
        // Returns 0 when there is no player or the query throws.
        long position = 0;
        if (mPlayer != null) {
            try {
                position = mPlayer.e();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return position;
    }

    public static String playerErrorToString(com.google.android.a.a.d_2 errorReason) {
        // Compares enum constants by identity; null or any unmatched value yields "Unknown".
        String errorReasonString = "Unknown";
        if (errorReason == com.google.android.a.a.d_2.AUTOPLAY_DISABLED) {
            errorReasonString = "Autoplay Disabled";
        } else if (errorReason == com.google.android.a.a.d_2.EMPTY_PLAYLIST) {
            errorReasonString = "Empty Playlist";
        } else if (errorReason == com.google.android.a.a.d_2.INTERNAL_ERROR) {
            errorReasonString = "Internal Error In Playing";
        } else if (errorReason == com.google.android.a.a.d_2.NETWORK_ERROR) {
            errorReasonString = "Network Error";
        } else if (errorReason == com.google.android.a.a.d_2.NOT_PLAYABLE) {
            errorReasonString = "Not Playable";
        } else if (errorReason == com.google.android.a.a.d_2.PLAYER_VIEW_NOT_VISIBLE) {
            errorReasonString = "Player View Not Visible";
        } else if (errorReason == com.google.android.a.a.d_2.UNAUTHORIZED_OVERLAY) {
            errorReasonString = "Unauthorized Overlay";
        } else if (errorReason == com.google.android.a.a.d_2.USER_DECLINED_HIGH_BANDWIDTH) {
            errorReasonString = "User Declined High Bandwidth";
        } else if (errorReason == com.google.android.a.a.d_2.EMBEDDING_DISABLED) {
            errorReasonString = "Embedding Disabled";
        } else if (errorReason == com.google.android.a.a.d_2.BLOCKED_FOR_APP) {
            errorReasonString = "Blocked For App";
        } else if (errorReason == com.google.android.a.a.d_2.PLAYER_VIEW_TOO_SMALL) {
            errorReasonString = "Player View Too Small";
        } else if (errorReason == com.google.android.a.a.d_2.UNEXPECTED_SERVICE_DISCONNECTION) {
            errorReasonString = "Unexpected Service Disconnection";
        } else if (errorReason == com.google.android.a.a.d_2.USER_DECLINED_RESTRICTED_CONTENT) {
            errorReasonString = "User Declined Pestricted Connect";
        }
        return errorReasonString;
    }

    public static String initErrorToString(com.google.android.a.a.b_2 errorReason) {
        // The first matching branch wins, so the later SERVICE_MISSING and SERVICE_DISABLED checks
        // are never reached.
        String errorReasonString = "Unknown";
        if (errorReason == com.google.android.a.a.b_2.SERVICE_VERSION_UPDATE_REQUIRED) {
            errorReasonString = "Service Version Update Required";
        } else if (errorReason == com.google.android.a.a.b_2.SERVICE_MISSING) {
            errorReasonString = "Service Missing";
        } else if (errorReason == com.google.android.a.a.b_2.SERVICE_DISABLED) {
            errorReasonString = "Service Disabled";
        } else if (errorReason == com.google.android.a.a.b_2.DEVELOPER_KEY_INVALID) {
            errorReasonString = "Developer Key Invalid";
        } else if (errorReason == com.google.android.a.a.b_2.INVALID_APPLICATION_SIGNATURE) {
            errorReasonString = "Invalid Application Signature";
        } else if (errorReason == com.google.android.a.a.b_2.NETWORK_ERROR) {
            errorReasonString = "Network Error";
        } else if (errorReason == com.google.android.a.a.b_2.INTERNAL_ERROR) {
            errorReasonString = "Internal Error In Initialization";
        } else if (errorReason == com.google.android.a.a.b_2.SERVICE_MISSING) {
            errorReasonString = "Service Missing";
        } else if (errorReason == com.google.android.a.a.b_2.SERVICE_DISABLED) {
            errorReasonString = "Service Disabled";
        } else if (errorReason == com.google.android.a.a.b_2.CLIENT_LIBRARY_UPDATE_REQUIRED) {
            errorReasonString = "Client Library Update Required";
        } else if (errorReason == com.google.android.a.a.b_2.ERROR_CONNECTING_TO_SERVICE) {
            errorReasonString = "Error Connecting To Service";
        } else if (errorReason == com.google.android.a.a.b_2.SERVICE_INVALID) {
            errorReasonString = "Service Invalid";
        }
        return errorReasonString;
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
        // Pauses only when playing, but always reports onVideoOver to stats, even if nothing was
        // playing.
        if (isPlaying()) {
            pause();
        }
        if (mPlayerListener != null) {
            mPlayerListener.onVideoOver();
        }
    }

    /**
     * do exit full screen if player is in full screen.
     *
     * @return true if exit full screen, otherwise false.
     */
    @Override
    public boolean exitFullscreen() {
        // Returns true whenever the flag says fullscreen, even with no player or a failed call;
        // the flag itself changes only when the fullscreen callback fires.
        boolean exitFullScreen = false;
        if (isFullscreen()) {
            if (mPlayer != null) {
                try {
                    mPlayer.a(false);
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
            exitFullScreen = true;
        }
        return exitFullScreen;
    }

    public static boolean isUnavailable(Context context) {
        return !com.google.android.a.a.a_2.a(context).a();
    }

    private void setEnteringFullscreen(boolean entering) {
        enteringFullscreen = entering;
        Logger.debug(TAG, "mEnteringFullScreen: " + entering);
    }

    // A scaleable layout must not be released while fullscreen is changing or shortly after it.
    private boolean isTransitioning() {
        // Applies to type 1 only. Example: last mark at 1000 ms, a check at 1250 gives 250 < 300
        // and is transitioning, while a check at 1300 gives 300 and is not, if neither flag is
        // set.
        return (enteringFullscreen || exitingFullscreen || System.currentTimeMillis() - lastFullscreenChange < 300)
                && mLayoutType == 1;
    }

    private void markFullscreenChange(boolean exiting) {
        // Stamps the current time, which opens the 300 ms window read by isTransitioning.
        exitingFullscreen = exiting;
        lastFullscreenChange = System.currentTimeMillis();
    }
}
