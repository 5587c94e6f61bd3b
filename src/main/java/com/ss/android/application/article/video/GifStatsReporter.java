/*
 * Turns GIF playback callbacks into analytics events sent through an EventCallback that is held
 * only weakly, so reporting stops silently once that callback is collected or was never set. Load
 * time runs from onLoadStart to the next onPlaying. Play time is summed over intervals that each
 * onPlaying opens and that onPause or onVideoOver closes. Every event carries the parameters built
 * from the current article, so setArticle should come before the first report. onVideoOver sends
 * the summed time with the count from setPlayCount and then clears the time.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.cell.Article;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GifStatsReporter implements GifStatsListener {
    private static final String TAG = GifStatsReporter.class.getSimpleName();

    private Article article;
    /**
     * Each report re-reads this weak reference and skips sending when it is empty, so the reporter
     * never keeps the event sink alive.
     */
    private WeakReference<EventCallback> playerListener;
    /**
     * Start times are wall-clock milliseconds; 0 means no load or play interval is open.
     */
    private long loadStartTime = 0;
    private long videoDuration = 0;
    private long playStartTime = 0;
    private long playDuration = 0;
    private long playCount = 0;

    private Context context;

    public GifStatsReporter(Context context) {
        this.context = context;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public void setPlayer(EventCallback player) {
        // A null player is ignored, which leaves any earlier callback in place.
        if (player != null) {
            playerListener = new WeakReference<>(player);
        }
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void onVideoStarted() {
        Logger.debug(TAG, "onVideoStarted...");
        EventCallback listener = null;
        if (playerListener != null) {
            listener = playerListener.get();
        }
        if (listener != null) {
            listener.onEvent("GIF Play", buildEventParams());
        }
    }

    @Override
    public void onPlaying() {
        // Any interval still open is closed before a new one starts, so a repeated onPlaying does
        // not lose time.
        accumulatePlayDuration();
        playStartTime = System.currentTimeMillis();
        // The first onPlaying after onLoadStart ends the load timer. For example, a load started
        // at 1000 ms and playing at 2500 ms gives a load time of 1.5 s.
        if (loadStartTime > 0) {
            onLoadFinished();
        }
        Logger.debug(TAG, "onPlaying");
    }

    private void accumulatePlayDuration() {
        // For example, an interval started at 10000 ms and closed at 13500 ms adds 3500 ms. The
        // start is then cleared so the same span is never added twice.
        if (playStartTime > 0) {
            playDuration += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
            Logger.debug(TAG, "addPlayDuration, duration = " + playDuration / 1000.0f);
        }
    }

    @Override
    public void onPause() {
        accumulatePlayDuration();
        Logger.debug(TAG, "onPause");
    }

    @Override
    public void onVideoError(String errorType, float playTime) {
        EventCallback listener = null;
        if (playerListener != null) {
            listener = playerListener.get();
        }
        if (listener != null) {
            Map<String, Object> extra = buildEventParams();
            extra.put("GIF Error Type", errorType);
            listener.onEvent("GIF Error", extra);
        }
    }

    @Override
    public void onVideoOver() {
        accumulatePlayDuration();
        // Nothing is sent when no play time has accumulated. When time has accumulated, the totals
        // are cleared after this branch whether or not a listener was present.
        if (playDuration > 0) {
            float duration = (float) playDuration / 1000.0f;
            EventCallback listener = null;
            if (playerListener != null) {
                listener = playerListener.get();
            }
            if (listener != null) {
                Map<String, Object> extra = buildEventParams();
                extra.put("GIF Play Duration", duration > 0 ? duration : 0);
                extra.put("GIF Play Times", playCount);
                listener.onEvent("GIF Over", extra);
            }
            playDuration = 0;
            playStartTime = 0;
            Logger.debug(TAG, "sendVideoOverEvent, duration = " + duration);
        }
    }

    @Override
    public void onLoadStart() {
        Logger.debug(TAG, "startLoad...");
        loadStartTime = System.currentTimeMillis();
    }

    public void onLoadFinished() {
        float loadTime = (float) (System.currentTimeMillis() - loadStartTime) / 1000.0f;
        loadStartTime = 0;
        Logger.debug(TAG, "finishLoad...Gif Load Time:" + loadTime);
        EventCallback listener = null;
        if (playerListener != null) {
            listener = playerListener.get();
        }
        if (listener != null) {
            Map<String, Object> extra = buildEventParams();
            extra.put("GIF Load Time", loadTime);
            listener.onEvent("GIF Load", extra);
        }
    }

    /**
     * A new map is built on each call so callers can add their own keys. It stays empty unless the
     * article is a GIF.
     */
    private Map<String, Object> buildEventParams() {
        Map<String, Object> extra = new HashMap<>();
        if (article != null && article.isGif()) {
            extra.put("GIF ID", article.videoId);
            if (videoDuration > 0) {
                // Integer division gives whole seconds, so 4500 ms becomes 4.
                extra.put("GIF Duration", videoDuration / 1000);
            }
            int w = ViewUtils.getScreenWidth(context);
            int h = ViewUtils.getScreenHeight(context);
            if (article.videoWidth > 0 && w > 0) {
                // The ratio is screen height times video height, divided by video width, divided
                // by screen width. For example, a 480x270 video on a 1080x1920 screen gives
                // 1920*270/480/1080 = 1.0.
                extra.put("GIF Cell Ratio", (double) h * article.videoHeight / article.videoWidth / w);
            }
        }
        return extra;
    }

    public void setVideoDuration(long duration) {
        this.videoDuration = duration;
    }

    public void setPlayCount(int count) {
        this.playCount = count;
    }
}
