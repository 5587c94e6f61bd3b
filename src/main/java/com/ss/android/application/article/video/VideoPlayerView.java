/*
 * Video surface plus overlay controls: it inflates the MP4 media layout around a TextureView and
 * fans view events out to listeners. The player side pushes state in through the VideoSurface
 * methods, such as setVideoSize, onProgress, setRetryVisible, setPlayButtonVisible and
 * setControlsEnabled. Texture lifecycle events go to the registered SurfaceTextureCallbacks. Seek
 * bar moves and button taps go to the PlayerControlListeners. Local visibility changes run before
 * a tap is dispatched. Controls shown by a tap hide again five seconds later through
 * hideControlsTask. The visibility of the complete layout and the error view decides whether a tap
 * on the root is handled at all.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.application.article.player.MediaPlayer;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener, VideoSurface {

    final static String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * Used as a concurrent set with each callback mapped to itself: adding a callback twice keeps
     * one entry, and iteration tolerates adds from other threads while events are dispatched.
     */
    private Map<SurfaceTextureCallback, Object> surfaceListeners;
    /**
     * Same set pattern; every entry gets seek bar events and every dispatched click.
     */
    Map<PlayerControlListener, Object> progressListeners;

    TextView titleView;
    ImageView playButton;
    private ProgressBar progressBar;
    private TextureView textureView;
    private ImageView shareButton;
    private ImageView fullscreenButton;
    private SeekBar seekBar;
    View bottomBar;
    private TextView timeElapsed;
    private TextView timeRemain;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.root_view) {
                // While the end screen or the retry prompt shows, root taps are swallowed
                // entirely, and listeners never see them.
                if ((completeLayout != null && completeLayout.getVisibility() == View.VISIBLE)
                        || ((errorRetryView != null && errorRetryView.getVisibility() == View.VISIBLE))) {
                    return;
                }

                // Toggles the overlay. If the bottom bar was visible, the hide timer is cancelled,
                // the play button is hidden and setMuted(false) hides the bar and title. Otherwise
                // all three are shown and a 5 second auto-hide is scheduled.
                boolean visible = bottomBar.getVisibility() == View.VISIBLE;
                setTouchEnabled(!visible);
                ViewUtils.setVisibility(playButton, visible ? View.GONE : View.VISIBLE);
                setMuted(!visible);
            } else if (v.getId() == R.id.pause_video) {
                // Play/pause is left to the registered listeners.
            } else if (v.getId() == R.id.replay_btn) {
                // Leaves the end screen with controls hidden and no hide timer pending, before
                // listeners are told to replay.
                ViewUtils.setVisibility(titleView, View.GONE);
                setMuted(false);
                setTouchEnabled(false);
                ViewUtils.setVisibility(completeLayout, View.GONE);
            } else if (v.getId() == R.id.error_retry) {
                ViewUtils.setVisibility(errorRetryView, View.GONE);
            }

            // Listeners see a click only after the local visibility changes above, so they can
            // rely on the new state.
            dispatchClick(v);
        }
    };
    private ImageView replayButton;
    TextView errorRetryView;
    View completeLayout;
    /**
     * Hides the bar, title and play button; posted by setTouchEnabled(true) and cancelled by
     * setTouchEnabled(false).
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibility(bottomBar, View.GONE);
            ViewUtils.setVisibility(titleView, View.GONE);
            ViewUtils.setVisibility(playButton, View.GONE);
        }
    };
    private MediaPlayer mediaPlayer;
    private WeakViewRef controller;

    public VideoPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every findViewById lookup relies on the inflate call; both listener maps are built at the
     * end, so no seek bar or surface event needs to arrive before initViews returns.
     */
    private void initViews(Context context) {
        setClickable(true);
        inflate(getContext(), R.layout.mp4_media_layout, this);

        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);

        View root = findViewById(R.id.root_view);
        root.setOnClickListener(clickListener);

        timeElapsed = (TextView) findViewById(R.id.time_elapsed);
        timeRemain = (TextView) findViewById(R.id.time_remain);

        bottomBar = findViewById(R.id.bottom_bar);

        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG, "onProgressChanged progress: " + progress + " fromUser: " + fromUser);
                for (PlayerControlListener listener : progressListeners.keySet()) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStartTrackingTouch");

                for (PlayerControlListener listener : progressListeners.keySet()) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStopTrackingTouch");

                for (PlayerControlListener listener : progressListeners.keySet()) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });

        fullscreenButton = (ImageView) findViewById(R.id.fullscreen_btn);
        fullscreenButton.setOnClickListener(clickListener);

        playButton = (ImageView) findViewById(R.id.pause_video);
        playButton.setOnClickListener(clickListener);

        shareButton = (ImageView) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(clickListener);

        replayButton = (ImageView) findViewById(R.id.replay_btn);
        replayButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        titleView = (TextView) findViewById(R.id.title);

        completeLayout = findViewById(R.id.complete_layout);

        errorRetryView = ((TextView) findViewById(R.id.error_retry));
        errorRetryView.setOnClickListener(clickListener);

        surfaceListeners = new ConcurrentHashMap<>();
        progressListeners = new ConcurrentHashMap<>();
        controller = new WeakViewRef(this);
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds, with minutes not wrapped into hours.
     * For example, 65000 gives 01:05, 754000 gives 12:34, and 3725000 gives 62:05.
     */
    public static String formatTime(long time) {
        StringBuilder builder = new StringBuilder();

        long minute = (time / (1000 * 60));
        // The modulo by an hour leaves the result the same as time % 60000 / 1000.
        long sec = ((time % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        if (minute >= 10) {
            builder.append(minute);
        } else if (minute > 0){
            builder.append(0);
            builder.append(minute);
        } else {
            builder.append(0);
            builder.append(0);
        }
        builder.append(":");

        if (sec >= 10) {
            builder.append(sec);
        } else if (sec > 0){
            builder.append(0);
            builder.append(sec);
        } else {
            builder.append(0);
            builder.append(0);
        }

        return builder.toString();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Fits the video inside the view while keeping its aspect ratio. For a 1080x600 view (1.8): a
     * 1920x800 video (2.4) is wider, so it gets width 1080 and height 450. A 1280x720 video (about
     * 1.78) gets height 600 and width 1066.
     */
    @Override
    public void setVideoSize(int width, int height) {
        Logger.debug(TAG, "width:" + width + " height:" + height +
                " getWidth():" + getWidth() + " getHeight():" + getHeight());
        try {
            // A zero or negative dimension leaves the texture size unchanged, and a zero view
            // height also ends in no resize because of the check below.
            if (width > 0 && height > 0) {
                float viewRatio = (float) getWidth() / (float) getHeight();
                float vedioRatio = (float)width / (float)height;

                int videoWidth = 0;
                int videoHeight = 0;
                if (vedioRatio > viewRatio) {
                    videoWidth = getWidth();
                    videoHeight = (int) (videoWidth / vedioRatio);
                } else {
                    videoHeight = getHeight();
                    videoWidth = (int) (videoHeight * vedioRatio);
                }

                if (videoWidth > 0 && videoHeight > 0) {
                    ViewUtils.setLayoutSize(textureView, videoWidth, videoHeight);
                }
            }
        } catch (Exception e) {
            // ignore.
        }
    }

    @Override
    public void addSurfaceCallback(SurfaceTextureCallback callback) {
        surfaceListeners.put(callback, callback);
    }

    @Override
    public void addViewCallback(PlayerControlListener callback) {
        progressListeners.put(callback, callback);
    }

    /**
     * Despite the name, this only shows (true) or hides (false) the bottom bar and title together.
     */
    @Override
    public void setMuted(boolean muted) {
        ViewUtils.setVisibility(bottomBar, muted ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(titleView, muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        ViewUtils.setVisibility(progressBar, visible ? VISIBLE : GONE);
    }

    /**
     * Shows the end screen whatever the argument is. It cancels auto-hide, hides the spinner, bar
     * and play button, and shows the title and complete layout.
     */
    @Override
    public void setPlayButtonVisible(boolean visible) {
        setTouchEnabled(false);
        setProgressVisible(false);
        ViewUtils.setVisibility(bottomBar, View.GONE);
        ViewUtils.setVisibility(playButton, View.GONE);
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        ViewUtils.setVisibility(completeLayout, View.VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onProgress(long currentPosition, long duration, int bufferPer) {
        if (seekBar != null) {
            int per = 0;
            if (duration > 0) {
                // Multiplying before dividing keeps precision in long arithmetic; dividing first
                // would round every position under the duration down to 0.
                per = (int)((currentPosition * 100) / duration);
            }
            seekBar.setProgress(per);
            seekBar.setSecondaryProgress(bufferPer);
        }

        if (timeElapsed != null) {
            timeElapsed.setText(formatTime(currentPosition));
        }
        if (timeRemain != null) {
            timeRemain.setText(formatTime(duration));
        }
    }

    @Override
    public void showVideo() {
        if (textureView != null) {
            ViewUtils.setVisibility(textureView, View.VISIBLE);
        }
    }

    @Override
    public void setIMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Cancels auto-hide and clears the spinner, bar and play button, so only the retry text (when
     * requested) stays above the video.
     */
    @Override
    public void setRetryVisible(boolean retryVisible) {
        setTouchEnabled(false);
        setProgressVisible(false);
        ViewUtils.setVisibility(errorRetryView, retryVisible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(progressBar, View.GONE);
        ViewUtils.setVisibility(bottomBar, View.GONE);
        ViewUtils.setVisibility(playButton, View.GONE);
    }

    @Override
    public void setControlsEnabled(boolean paused, boolean end) {
        // Picks the play icon when paused and the pause icon otherwise, each in its night-mode
        // variant.
        boolean nightMode = ThemeManager.getInstance().nightMode;

        playButton.setImageResource(ThemeColors.getThemedResource(paused ? R.mipmap.play_video : R.mipmap.pause_video, nightMode));

        // At the end the play button is shown only if the complete layout is not already covering
        // the view.
        if (end && completeLayout.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(playButton, View.VISIBLE);
        }
    }

    /**
     * Removing the pending task first keeps at most one hide pending, so each call with true
     * restarts the 5 second countdown.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        if (enabled) {
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 5000);
        } else {
            removeCallbacks(hideControlsTask);
        }
    }

    private void dispatchClick(View view) {
        for (PlayerControlListener listener : progressListeners.keySet()) {
            listener.onClick(view);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureCallback listener : surfaceListeners.keySet()) {
            listener.onTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureCallback listener : surfaceListeners.keySet()) {
            listener.onTextureSizeChanged(surface, 0, 0, 0);
        }
    }

    /**
     * Returning true tells TextureView that it may release the SurfaceTexture itself once the
     * callbacks have run.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (SurfaceTextureCallback listener : surfaceListeners.keySet()) {
            listener.onTextureDestroyed(surface);
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
