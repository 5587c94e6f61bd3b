/*
 * Plays GIF articles as muted, looping MP4 video on top of Mp4VideoManager, with GifVideoView as
 * the surface and GifStatsReporter for analytics. loadVideo needs a live activity and a non-empty
 * article url, then shows the view and reports the start. Play start is reported once per
 * playback: from onPrepared before API 17, or from the first rendered frame in onInfo otherwise,
 * while play() skips the report when playState is 2. Each normal completion closes the play
 * interval, restarts playback and counts a loop. release then hands that count to the reporter.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.widget.ImageView;

import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.player.MediaPlayer;
import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class GifVideoManager extends Mp4VideoManager {
    protected static String TAG2 = GifVideoManager.class.getSimpleName();
    private int completedCount = 0;

    @Override
    protected VideoSurface createRenderView(Activity activity) {
        return new GifVideoView(activity);
    }

    @Override
    protected GifStatsListener createAnalytics(String uniqueKey) {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity != null) {
            // This returns null when the activity is gone, which turns off every analytics call
            // below.
            return new GifStatsReporter(activity);
        }
        return null;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean playWhenPrepared, LeechListener listener) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.article = article;
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            Logger.error(TAG2, "activity is null when loadView");
            return;
        }
        if (StringUtils.isEmpty(article.url)) {
            return;
        }

        renderView.setTitle(article.title);
        // The drawable of the container's large_image view is copied into the GIF view's
        // background image, where it shows while the video loads.
        if (renderView instanceof GifVideoView) {
            ImageView largeImage = (ImageView) normalContainer.findViewById(R.id.large_image);
            if (largeImage != null) {
                ((GifVideoView) renderView).setBackgroundImage(largeImage.getDrawable());
            }
        }
        attachView(normalContainer);

        videoUrl = article.url;

        renderView.showVideo();

        // The article is set before onVideoStarted because the reporter builds every event's
        // parameters from it.
        if (analytics instanceof GifStatsReporter) {
            ((GifStatsReporter) analytics).setArticle(article);
            analytics.onVideoStarted();
        }
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        // GIF playback is muted right after the base player setup.
        mute(true);
    }

    @Override
    public void play() {
        if (!isPlayerReady()) {
            return;
        }
        // State 2 is set only by onPrepared, whose path already reports play start or leaves it to
        // onInfo. Skipping the report here prevents a double report.
        if (playState != 2) {
            if (analytics != null) {
                analytics.onPlaying();
            }
        }
        player.start();
        playState = 3;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playState = 2;
        // From API 17 on, play start is reported from onInfo at the first rendered frame instead.
        if (!isApi17) {
            if (analytics instanceof GifStatsReporter) {
                ((GifStatsReporter) analytics).setVideoDuration(getDuration());
            }
            if (analytics != null) {
                analytics.onPlaying();
            }
        }
        play();
        if (renderView != null) {
            renderView.setProgressVisible(false);
            renderView.setMuted(true);
            renderView.setTouchEnabled(true);
            renderView.setIMediaPlayer(mp);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
        if (isApi17 && what == 3) {
            if (analytics instanceof GifStatsReporter) {
                ((GifStatsReporter) analytics).setVideoDuration(getDuration());
            }
            if (analytics != null) {
                analytics.onPlaying();
            }
        }
        return false;
    }

    @Override
    public boolean release(boolean mayKeep) {
        // The loop count is handed over before the base release and then reset for the next video.
        if (analytics instanceof GifStatsReporter) {
            ((GifStatsReporter) analytics).setPlayCount(completedCount);
        }
        completedCount = 0;
        return super.release(mayKeep);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG2, "GIFVideoManager onCompletion");
        // At state -1 there is no loop: fullscreen is left and the retry image is shown.
        if (playState == -1) {
            setFullscreen(false);
            renderView.setRetryVisible(true);
        } else {
            // This loops the GIF. onPause closes the finished interval, and play() reopens one
            // because state 5 is not 2. completedCount counts finished loops.
            playState = 5;
            if (analytics != null) {
                analytics.onPause();
            }
            play();
            completedCount++;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }

    @Override
    public void onActivityResume() {
        Logger.debug(TAG2, "GIFVideoManager onActivityResume");
        play();
    }

    @Override
    public void onActivityPause() {
        Logger.debug(TAG2, "GIFVideoManager onActivityPause");
        pause();
    }
}
