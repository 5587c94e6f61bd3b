/*
 * Drives one media player instance and one VideoSurface render view for an article's video, moving
 * that view between a normal and a fullscreen container and reporting events to a
 * GifStatsListener. attachPlayer builds the render view and analytics. loadVideo then resolves the
 * video URL, either directly, through VideoUrlUtils.extractGroup, or by scraping the page with the
 * article's regex, resolving off the main thread and delivering on it. Once the render view
 * reports an available texture, attachSurface creates the player for that URL and prepares it
 * asynchronously, and onPrepared starts playback. playState follows the player's callbacks, a
 * handler tick pushes progress to the view every 500 ms, and release or stop2 tear everything
 * down.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.player.BufferingListener;
import com.ss.android.application.article.player.CompletionListener;
import com.ss.android.application.article.player.ErrorListener;
import com.ss.android.application.article.player.InfoListener;
import com.ss.android.application.article.player.MediaPlayer;
import com.ss.android.application.article.player.MediaPlayerImpl;
import com.ss.android.application.article.player.PreparedListener;
import com.ss.android.application.article.player.SeekCompleteListener;
import com.ss.android.application.article.player.VideoSizeListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A facade for mp4-based video playing and the associated UI elements
 */
public class Mp4VideoManager
        implements BufferingListener, CompletionListener, ErrorListener, InfoListener,
        PreparedListener, SeekCompleteListener, VideoSizeListener, VideoPlayer {
    static protected String TAG = Mp4VideoManager.class.getSimpleName();

    // These values represent the current status of the video player
    protected final static int ERROR_STATE = -1;
    protected final static int IDLE_STATE = 0;
    protected final static int INITIALIZED_STATE = 1;
    protected final static int PREPARED_STATE = 2;
    /**
     * isPlayerReady counts PREPARED, PLAYING, PAUSED and COMPLETED as ready; the guarded methods
     * touch the player only in those states.
     */
    protected final static int PLAYING_STATE = 3;
    protected final static int PAUSED_STATE = 4;
    protected final static int COMPLETED_STATE = 5;
    /**
     * Built by createAnalytics in attachPlayer; it is null when no activity is alive and is
     * cleared by release, so every use is null-checked.
     */
    protected GifStatsListener analytics;

    /**
     * Null until attachSurface receives a texture with no player present; stop2, retry and release
     * set it back to null.
     */
    protected MediaPlayer player;

    // Pointer to app activity
    protected WeakReference<Activity> activityRef;
    /**
     * The two parents the render view moves between; setFullscreen picks one, and a null target
     * makes the switch a no-op.
     */
    protected ViewGroup normalContainer;
    protected ViewGroup fullscreenContainer;
    protected FullscreenListener fullscreenListener;
    protected PlayerControlListener controlListener;
    protected VideoSurface renderView;
    /**
     * Last position sampled by progressTicker; onError logs and reports it divided by 1000.
     */
    protected long playbackPosition;
    /**
     * Only grows through onBufferingUpdate and is reset to 0 by release.
     */
    protected int bufferedPosition;
    /**
     * Size used for the render view outside fullscreen; set from the container in
     * attachInlinePlayer or from loadVideo's arguments.
     */
    protected int videoWidth;
    protected int videoHeight;

    protected Article article;
    protected LeechListener leechListener;

    /**
     * Set by onVideoUrlResolved only for an HTTP URL; initPlayer uses it as the data source.
     */
    protected String videoUrl;
    /**
     * Stored only when a texture arrives before any player exists; initPlayer wraps it in a
     * Surface.
     */
    protected SurfaceTexture surfaceTexture;
    protected String sourceKey;
    /**
     * Mode 0 toggles the fullscreen container's visibility, and mode 1 recolors the status bar on
     * fullscreen changes.
     */
    protected int displayMode;

    /**
     * Pending URL lookup from loadVideo; release unsubscribes it.
     */
    protected Subscriber<String> urlRequest;

    /**
     * Listens for the removal and creation of the surface texture.
     */
    protected SurfaceTextureCallback surfaceListener = new SurfaceTextureCallback() {
        @Override
        public void onTextureSizeChanged(SurfaceTexture surface, int width, int height, int changeCnt) {
            Logger.d(TAG, "onSurfaceChanged");

        }

        @Override
        public void onTextureDestroyed(SurfaceTexture surface) {
            Logger.d(TAG, "onSurfaceDestroyed");
            surfaceTexture = null;
        }

        @Override
        public void onTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.d(TAG, "onSurfaceCreated");
            // The first texture creates the player; a later one is bound to the existing player
            // and can resume playback held by attachView.
            attachSurface(player, surface);
        }
    };

    /**
     * Handles clicks on the player controls and manual user interaction with SeekBar
     */
    protected PlayerControlListener seekBarListener = new PlayerControlListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's progress is handed to seekToPercent as a percentage of the duration.
            seekToPercent(seekBar.getProgress());
        }

        @Override
        public void onClick(View view) {
            // Built-in buttons are handled here first, and every click, whichever button it came
            // from, is then forwarded to controlListener.
            if (view.getId() == R.id.fullscreen_btn) {
                setFullscreen(!isFullscreen);
            } else if (view.getId() == R.id.pause_video) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (view.getId() == R.id.replay_btn) {
                play();
            } else if (view.getId() == R.id.error_retry) {
                retry();
            }

            // Reading the field once makes the null check and the call use the same listener.
            final PlayerControlListener list = controlListener;
            if (list != null) {
                list.onClick(view);
            }
        }
    };

    /**
     * Periodically updates the seekbar
     */
    protected Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                // Position and duration are 0 while the player is not ready, so the view sees an
                // empty bar rather than stale values.
                playbackPosition = getCurrentPosition();
                long duration = getDuration();
                final VideoSurface surface = renderView;

                if (surface != null) {
                    surface.onProgress(playbackPosition, duration, bufferedPosition);
                }

                // Reposts itself every 500 ms until pause, stop2, release, onCompletion or onError
                // removes it; an exception skips the repost and ends the chain.
                handler.postDelayed(this, 500);
            } catch (Exception e) {
            }
        }
    };
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the manager must be
     * created on a thread that has one, such as the main thread.
     */
    protected Handler handler = new Handler();

    protected int playState = IDLE_STATE;
    protected boolean isFullscreen = false;

    // the rendering-start info event is only used from API 17 on; below that playing is reported in onPrepared
    protected boolean isApi17 = false;
    /**
     * release(false) declines to tear down within 2000 ms of this time.
     */
    protected long lastPauseTime; // time fullscreen was last left

    // set when the view is re-attached while playing, so playback resumes once the surface is back
    private boolean pendingPlay = false;

    public Mp4VideoManager() {
        // JELLY_BEAN_MR1 is API 17; this flag decides whether onInfo or onPrepared reports the
        // start of playback.
        isApi17 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Attaches the surface to the current media player. Without a player the surface
     * is stored and a new player is initialized instead.
     *
     * @param player  Current reference to media player (can be null)
     * @param surface Surface texture to render into (can be null)
     */
    protected void attachSurface(MediaPlayer player, SurfaceTexture surface) {
        // Three cases: no player stores the texture and starts loading; a null texture detaches
        // the output; otherwise the new texture is bound. Any exception leaves playState at
        // ERROR_STATE.
        try {
            if (player == null) {
                surfaceTexture = surface;
                initPlayer();
                final GifStatsListener analyst = analytics;
                if (analyst != null) {
                    analyst.onLoadStart();
                }
            } else if (surface == null) {
                player.setSurface((Surface) null);
            } else {
                player.setSurface(new Surface(surface));
                // attachView paused playback while the view moved; the resume waits until a
                // surface is bound again.
                if (pendingPlay) {
                    play();
                    pendingPlay = false;
                }
            }
        } catch (Exception e) {
            playState = ERROR_STATE;
            String msg = e.getMessage();

            Logger.e(TAG, msg);
        }
    }

    /**
     * Registers this object for every player callback, binds the stored texture, and prepares
     * asynchronously, so isPlayerReady stays false until onPrepared moves the state on.
     */
    protected void initPlayer() {
        try {
            player = new MediaPlayerImpl();

            player.setPreparedListener((PreparedListener) this);
            player.setCompletionListener((CompletionListener) this);
            player.setErrorListener((ErrorListener) this);
            player.setInfoListener((InfoListener) this);
            player.setBufferingListener((BufferingListener) this);
            player.setSeekCompleteListener((SeekCompleteListener) this);
            player.setVideoSizeListener((VideoSizeListener) this);
            player.setSurface(new Surface(surfaceTexture));
            player.setDataSource(videoUrl);
            player.prepareAsync();

            // Set only after prepareAsync returns; a failure in any earlier step leaves
            // ERROR_STATE instead.
            playState = INITIALIZED_STATE;
        } catch (Exception e) {
            playState = ERROR_STATE;
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no live activity is held; the reporter gets the application context rather
     * than the activity.
     */
    protected GifStatsListener createAnalytics(String sourceKey) {
        Context context = null;
        final WeakReference<Activity> weak = activityRef;
        if (weak != null) {
            context = weak.get();
        }
        if (context == null) {
            return null;
        }

        return VideoStatsReporter.create(context.getApplicationContext(), sourceKey);
    }

    /**
     * Passes the callback to the analytics object's setPlayer; without analytics nothing happens.
     */
    @Override
    public void reportArticle(EventCallback eventCallback) {
        final GifStatsListener listener = analytics;
        if (listener != null) {
            listener.setPlayer(eventCallback);
        }
    }

    /**
     * Reuses the render view made by attachPlayer, so attachPlayer must come first, or attachView
     * throws. The view takes the container's current size, which is 0 by 0 if it has not been laid
     * out yet.
     */
    @Override
    public void attachInlinePlayer(FragmentActivity activity,
                                   ViewGroup container,
                                   ViewGroup fullscreenContainer,
                                   int mode,
                                   String sourceKey,
                                   FullscreenListener listener,
                                   PlayerControlListener controlListener,
                                   JSONObject videoParams) {
        activityRef = new WeakReference<>(activity);

        normalContainer = container;
        this.fullscreenContainer = fullscreenContainer;
        fullscreenListener = listener;
        displayMode = mode;
        this.sourceKey = sourceKey;
        this.controlListener = controlListener;

        videoWidth = container.getWidth();
        videoHeight = container.getHeight();

        attachView(container);

        // Runs after pending layout passes and reapplies the player's video size to the moved
        // view.
        container.post(new Runnable() {
            @Override
            public void run() {
                final VideoSurface surface = renderView;
                final MediaPlayer play = player;
                if (surface != null && play != null) {
                    surface.setVideoSize(play.getVideoWidth(), play.getVideoHeight());
                }
            }
        });
    }

    /**
     * Creates a fresh render view and analytics but does not add the view anywhere; loadVideo or
     * attachView places it.
     */
    @Override
    public void attachPlayer(FragmentActivity activity,
                             ViewGroup container,
                             ViewGroup fullscreenContainer,
                             int mode,
                             String sourceKey,
                             FullscreenListener listener,
                             PlayerControlListener controlListener,
                             JSONObject videoParams) {
        activityRef = new WeakReference<>(activity);

        renderView = createRenderView(activity);
        renderView.addSurfaceCallback(surfaceListener);
        renderView.addViewCallback(seekBarListener);

        normalContainer = container;
        this.fullscreenContainer = fullscreenContainer;
        fullscreenListener = listener;
        displayMode = mode;
        this.sourceKey = sourceKey;
        this.controlListener = controlListener;

        analytics = createAnalytics(this.sourceKey);
    }

    /**
     * Protected, so a subclass can supply a different VideoSurface.
     */
    protected VideoSurface createRenderView(Activity activity) {
        return new VideoPlayerView(activity);
    }

    /**
     * Needs renderView to be set. A view can have only one parent, so it is detached from its old
     * one before being added to the new one.
     */
    public void attachView(ViewGroup parent) {
        if (renderView == null) {
            throw new IllegalStateException("RenderView can not be null");
        }

        // Overwritten on every call, so a move while paused clears any earlier pending resume.
        pendingPlay = isPlaying();
        if (pendingPlay) {
            pause();
        }

        View view = renderView.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Fullscreen fills the parent; otherwise the view gets the fixed videoWidth by videoHeight
        // size.
        if (isFullscreen()) {
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            parent.addView(view, videoWidth, videoHeight);
        }
    }

    protected boolean isPlayerReady() {
        return player != null &&
                playState != ERROR_STATE &&
                playState != IDLE_STATE &&
                playState != INITIALIZED_STATE;
    }

    /**
     * Whether fullscreen was left less than two seconds ago
     */
    protected boolean wasRecentlyPaused() {
        // Example: with lastPauseTime still 0 the difference is huge and this returns false; 1500
        // ms after leaving fullscreen it returns true.
        long now = System.currentTimeMillis();
        long diff = now - lastPauseTime;

        return (diff < 2000);
    }

    public void play() {
        Logger.d(TAG, "Mp4VideoManager play");

        // Calls before preparation finishes, or after an error, do nothing; onPrepared starts
        // playback itself.
        if (isPlayerReady()) {
            // Coming from PREPARED_STATE, onPrepared or onInfo reports the playing event, which
            // avoids a double report.
            if (playState != PREPARED_STATE) {
                // when coming from onPrepared(), playing is reported there or in onInfo()
                final GifStatsListener stats = analytics;
                if (stats != null) {
                    stats.onPlaying();
                }
            }

            player.start();

            playState = PLAYING_STATE;
            // Starts the progress ticks; pause and the teardown paths remove them.
            handler.post(progressTicker);

            renderView.setControlsEnabled(false, false);
            renderView.setTouchEnabled(true);
        }
    }

    public void pause() {
        Logger.d(TAG, "Mp4VideoManager pause");

        // Only real playback is paused, so the state, ticker and stats change only on a true
        // transition.
        if (isPlayerReady() && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTicker);

            playState = PAUSED_STATE;
            final GifStatsListener stats = analytics;
            if (stats != null) {
                stats.onPause();
            }

            renderView.setControlsEnabled(true, false);
        }
    }

    /**
     * Stops and frees the player but keeps the render view, containers and listeners, unlike
     * release.
     */
    @Override
    public void stop2() {
        Logger.d(TAG, "Mp4VideoManager stop");

        try {
            if (player != null) {
                player.stop();

                player.release();
                player = null;

                playState = IDLE_STATE;
            }
        } catch (Exception e) {
            playState = ERROR_STATE;

            String msg = e.getMessage();
            Logger.e(TAG, msg);
        }
        // Runs even without a player, so any leftover ticks stop.
        handler.removeCallbacks(progressTicker);
    }

    public void retry() {
        try {
            // With a player, it is thrown away and the view is reattached; a new one is created
            // only when attachSurface next receives a texture.
            if (player != null) {
                player.reset();

                player.release();
                player = null;

                playState = IDLE_STATE;

                renderView.setProgressVisible(true);

                attachView(normalContainer);
            } else {
                renderView.setProgressVisible(true);

                // Without a player, the URL is resolved again from the stored article and size,
                // with autoplay on and no leech listener.
                loadVideo(article, videoWidth, videoHeight, true, null);
            }
        } catch (Exception e) {
            playState = ERROR_STATE;
            String msg = e.getMessage();

            Logger.e(TAG, msg);
        }
    }

    @Override
    public boolean release(boolean force) {
        boolean isReleased = false;

        // A forced call always tears down. Otherwise, for example while fullscreen or 1 s after
        // leaving it, nothing happens and false is returned.
        if (force || (!isFullscreen() && !wasRecentlyPaused())) {
            Logger.d(TAG, "Mp4VideoManager release");

            // Player-bound state, containers and analytics are reset only when a player exists;
            // the view, the subscription and the references below are cleared either way.
            if (player != null) {
                player.reset();

                player.release();
                player = null;

                videoUrl = null;
                playState = IDLE_STATE;
                isFullscreen = false;

                updateStatusBar(false);
                normalContainer = null;
                fullscreenContainer = null;
                bufferedPosition = 0;

                handler.removeCallbacks(progressTicker);
                // The stats object gets onVideoOver before it is dropped.
                final GifStatsListener stats = analytics;
                if (stats != null) {
                    stats.onVideoOver();
                }

                analytics = null;
            }

            final VideoSurface surface = renderView;
            if (surface != null) {
                View view = surface.getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                renderView = null;
            }

            if (urlRequest != null) {
                if (!urlRequest.isUnsubscribed()) {
                    urlRequest.unsubscribe();
                }

                urlRequest = null;
            }


            // Clearing the weak reference makes every later activity lookup return null, so
            // loadVideo and mute become no-ops until attachPlayer runs again.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.clear();
            }

            article = null;
            fullscreenListener = null;
            controlListener = null;
            displayMode = 0;
            playbackPosition = 0;

            isReleased = true;
        }

        return isReleased;
    }

    public void seekToPercent(int percent) {
        if (isPlayerReady()) {
            // Multiplies before dividing to keep precision; for example, a duration of 120000 and
            // 30 percent seeks to 36000.
            long seekPosition = (long) (player.getDuration() * percent / 100);

            // A negative product, such as from a negative reported duration, skips the seek.
            if (seekPosition >= 0) {
                player.seekTo(seekPosition);
            }
        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    @Override
    public boolean isPlaying() {
        return isPlayerReady() && player.isPlaying();
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public long getCurrentPosition() {
        // Both getters return 0 until the player is prepared, and after an error.
        return isPlayerReady() && player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPlayerReady() && player != null ? player.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Must be set before play() so that play() treats the player as ready and skips its own
        // playing report.
        playState = PREPARED_STATE;

        // Below API 17 the playing event is reported here; from API 17 on it comes from onInfo.
        if (!isApi17 && analytics != null) {
            analytics.onPlaying();
        }

        // Focus is requested for the music stream just before playback starts.
        requestAudioFocus2();

        if (renderView != null) {
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }

        play();

        // After starting, the loading indicator is hidden, sound is enabled, and the player is
        // handed to the view.
        if (renderView != null) {
            renderView.setProgressVisible(false);
            renderView.setMuted(false);
            renderView.setTouchEnabled(true);
            renderView.setIMediaPlayer(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int buffered) {
        // Keeps the highest value seen, so a report of 30 after 40 leaves 40.
        bufferedPosition = buffered > bufferedPosition ? buffered : bufferedPosition;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(TAG, "Mp4VideoManager onCompletion");

        // Read before playState is overwritten below; onError sets ERROR_STATE, which selects the
        // retry button instead of the play button.
        boolean hasErrored = playState == ERROR_STATE;

        if (isFullscreen()) {
            setFullscreen(false);
        }

        if (hasErrored) {
            renderView.setRetryVisible(true);

            if (mp != null) {
                mp.reset();
            }
        } else {
            renderView.setPlayButtonVisible(true);
        }

        // COMPLETED still counts as ready, so replay_btn's play() call can start the player again.
        playState = COMPLETED_STATE;
        if (analytics != null) {
            analytics.onPause();
        }

        handler.removeCallbacks(progressTicker);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int content, int width, int height, int deny) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves any further handling to the player; the state set here is what
        // onCompletion checks.
        playState = ERROR_STATE;

        Logger.e(TAG,
                "mediaPlayerr OnError (" + what + "," + extra +
                        ") at " + (playbackPosition / 1000));

        handler.removeCallbacks(progressTicker);

        if (analytics != null) {
            analytics.onPause();
            analytics.onVideoError(

                    "(" + what + "," + extra + ")", playbackPosition / 1000);
        }

        return false;
    }

    /**
     * Only what == 3 is acted on, and only from API 17 on; false is always returned.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 3: video rendering started
        if (isApi17 && what == 3 && analytics != null) {
            analytics.onPlaying();
        }

        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(TAG, "Mp4VideoManager onSeekComplete");
    }

    @Override
    public void onActivityResume() {
        Logger.d(TAG, "Mp4VideoManager onActivityResume");
    }

    /**
     * renderView must be set here; the view is muted, made untouchable and shows its controls in
     * addition to pausing.
     */
    @Override
    public void onActivityPause() {
        Logger.d(TAG, "Mp4VideoManager onActivityPause");

        pause();

        renderView.setMuted(true);
        renderView.setTouchEnabled(false);
        renderView.setControlsEnabled(true, true);
    }

    protected void setFullscreen(boolean fullscreen) {
        // Repeated requests and a missing target container do nothing.
        if (isFullscreen == fullscreen) {
            return;
        }

        ViewGroup parent = fullscreen ? fullscreenContainer : normalContainer;
        if (parent == null) {
            return;
        }

        if (fullscreen && displayMode == 0) {
            ViewUtils.setVisibility(fullscreenContainer, View.VISIBLE);
        } else if (!fullscreen && displayMode == 0) {
            ViewUtils.setVisibility(fullscreenContainer, View.GONE);
        }

        // Set before attachView, which reads isFullscreen() to choose the layout size.
        isFullscreen = fullscreen;

        Activity activity = null;
        if (activityRef != null) {
            activity = (Activity) activityRef.get();
        }

        // Fullscreen locks the activity to landscape, and leaving it locks portrait.
        if (activity != null) {
            activity.setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (!isFullscreen) {
            // Recorded on leaving fullscreen so that a release(false) during the next 2000 ms
            // declines.
            lastPauseTime = System.currentTimeMillis();
        }

        final FullscreenListener listener = fullscreenListener;
        if (listener != null) {
            listener.onFullscreenChanged(fullscreen);
        }

        attachView(parent);

        if (displayMode == 1) {
            updateStatusBar(fullscreen);
        }

        if (analytics != null) {
            analytics.setMuted(fullscreen);
        }

        // After 300 ms the container has usually re-laid out, so the video size is reapplied to
        // the moved view.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                final VideoSurface surface = renderView;
                final MediaPlayer play = player;
                if (surface != null && play != null) {
                    surface.setVideoSize(play.getVideoWidth(), play.getVideoHeight());
                }
            }
        }, 300);
    }

    /**
     * Returns true only if fullscreen was actually left by this call.
     */
    @Override
    public boolean exitFullscreen() {
        boolean isExited = false;

        if (isFullscreen()) {
            setFullscreen(false);
            isExited = true;
        }

        return isExited;
    }

    /**
     * Acts only in display mode 1 with a live activity: black in fullscreen, otherwise the themed
     * status bar color for the current night mode.
     */
    private void updateStatusBar(boolean isFullscreen) {
        Context context = null;
        if (activityRef != null) {
            context = (Activity) activityRef.get();
        }

        if (context != null && displayMode == 1) {
            if (isFullscreen) {
                StatusBarUtils.setStatusBarColor((Activity) context, R.color.black);
            } else {
                StatusBarUtils.setStatusBarColor(
                        (Activity) context,
                        ThemeColors.getThemedResId(
                                R.color.main_statusbar_color,
                                ThemeManager.getInstance().nightMode));
            }

        }
    }

    /**
     * Sets both channels to 0 when muted and 1 otherwise; a missing activity or player makes this
     * a no-op, and exceptions are ignored.
     */
    protected void mute(boolean val) {
        Context context = null;
        if (activityRef != null) {
            context = (Activity) activityRef.get();
        }

        if (context == null) {
            return;
        }

        try {
            if (player != null) {
                // zero when muted, full volume otherwise
                float volume = val ? 0f : 1f;

                player.setVolume(volume, volume);
            }
        } catch (Exception e) {
        }
    }

    protected void requestAudioFocus2() {
        Context context = null;
        if (activityRef != null) {
            context = (Activity) activityRef.get();
        }

        if (context != null) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Requests lasting focus for the music stream with no change listener, so focus loss
            // is not observed.
            audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Computes the URL from the article URL and its rule on an IO thread and delivers it on the
     * main thread; it emits one value and no completion.
     */
    private Observable<String> fetchVideoUrlFromApi(final Context activity, final Article art) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = VideoUrlUtils.extractGroup(art.url, art.videoRule);

                subscriber.onNext(url);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ignores results once the render view is gone. A non-HTTP result shows the retry button,
     * reports an error, and tells the leech listener only for isYoutubeLeech articles.
     */
    private void onVideoUrlResolved(Article article, String url, LeechListener leechListener) {
        final VideoSurface surface = renderView;
        if (surface == null) {
            return;
        }
        if (AppUtils.isHttpUrl(url)) {
            videoUrl = url;
            surface.showVideo();
        } else {
            surface.setRetryVisible(true);
            analytics.onVideoError("Leech Error", 0);
            if (leechListener != null && article.isYoutubeLeech()) {
                leechListener.onLeechFailed();
            }
        }
    }

    /**
     * Downloads the page and applies the article's regex. videoRule must contain a capturing
     * group, since group 1 is taken from the first match.
     */
    private Observable<String> scrapeVideoUrl(Context activity, final Article art) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String videoUrl = null;

                try {
                    String html = VideoUrlUtils.fetchContent(art.url);   // html content
                    Logger.d(TAG, "HTML Content: " + html);

                    Pattern pattern = Pattern.compile(art.videoRule);
                    Matcher matcher = pattern.matcher(html);

                    if (matcher.find()) {
                        videoUrl = matcher.group(1);

                        // Strips every backslash, so an escaped path such as a\/b.mp4 becomes
                        // a/b.mp4.
                        videoUrl = videoUrl.replaceAll("\\\\", "");
                    }

                    Logger.d(TAG, "match video url: " + videoUrl);
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                // With no match, null is emitted and handed on to onVideoUrlResolved.
                subscriber.onNext(videoUrl);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the size, article and listener, then needs both a live activity and a render view. It
     * titles the view, places it in the normal container and starts the URL lookup.
     */
    @Override
    public void loadVideo(Article article, int videoWidth, int videoHeight, boolean isAutoPlay, LeechListener leechListener) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.article = article;
        this.leechListener = leechListener;

        Activity context = null;
        if (activityRef != null) {
            context = (Activity) activityRef.get();
        }

        if (context == null) {
            Logger.e(TAG, "activity is null when loadView");
            return;
        }

        renderView.setTitle(article.title);

        attachView(normalContainer);

        GifStatsListener analyst = analytics;
        if (analyst != null) {
            analyst.onVideoStarted();
        }

        // Native videos use the article URL directly and resolve at once, on the calling thread.
        if (article.isNativeVideo()) {
            onVideoUrlResolved(article, article.url, leechListener);
        } else {
            Observable<String> urlObservable;
            if (article.isYoutubeLeech()) {
                urlObservable = fetchVideoUrlFromApi(context, article);
            } else {
                urlObservable = scrapeVideoUrl(context, article);
            }

            // Kept in urlRequest so release can cancel a lookup still in flight; errors only show
            // the retry button.
            urlRequest = new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG, e.getMessage());

                    if (renderView != null) {
                        renderView.setRetryVisible(true);
                    }
                }

                @Override
                public void onNext(String s) {
                    onVideoUrlResolved(article, s, leechListener);
                }
            };
            urlObservable.subscribe(urlRequest);
        }
    }
}
