/*
 * Turns player lifecycle calls into analytics events sent to an EventCallback. The callback is
 * held weakly and is optional: if none is set or it has been collected, the event is skipped,
 * though the timers still run. Play time adds up across play and pause cycles and is sent once on
 * video over. Load time runs from onLoadStart to the first later onPlaying. Each event carries the
 * player type given at creation.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoStatsReporter implements GifStatsListener {

    private Context context;
    private String playerType;
    private static final String TAG = VideoStatsReporter.class.getSimpleName();

    private long accumulatedPlayTime = 0;
    private long playStartTime = 0;
    /**
     * Weak, so the reporter never keeps the player's callback alive; a null argument to setPlayer
     * keeps the previous reference.
     */
    private WeakReference<EventCallback> callbackRef;
    private long loadStartTime = 0;

    protected VideoStatsReporter(Context context, String playerType) {
        // Keeps the application context, so the reporter does not keep a passed Activity alive.
        this.context = context.getApplicationContext();
        this.playerType = playerType;
    }

    public static GifStatsListener create(Context context, String playerType) {
        return new VideoStatsReporter(context, playerType);
    }

    @Override
    public void setPlayer(EventCallback callback) {
        if (callback != null) {
            callbackRef = new WeakReference<>(callback);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        EventCallback player = callbackRef != null ? callbackRef.get() : null;
        if (player != null) {
            Map<String, Object> params = new HashMap<>();
            // The flag is reported as the play mode: true becomes Fullscreen and false becomes
            // Normal, under the Video Fullscreen event.
            params.put("Video Play Mode", muted ? "Fullscreen" : "Normal");
            params.put("Video Player Type", playerType);
            player.onEvent("Video Fullscreen", params);
        }

        Logger.debug(TAG, "onFullscreen... " + (muted ? "on" : "off"));
    }

    @Override
    public void onVideoStarted() {
        Logger.debug(TAG, "onVideoStarted...");
        EventCallback player = callbackRef != null ? callbackRef.get() : null;
        if (player != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("Video Player Type", playerType);
            player.onEvent("Video Play", params);
        }
    }

    @Override
    public void onPlaying() {
        // Closes any open play interval before starting a new one, so two onPlaying calls in a row
        // don't lose or double-count time.
        accumulatePlayTime();
        markPlayStart();
        // Only the first onPlaying after onLoadStart reports load time, because onLoadFinished
        // resets loadStartTime to 0.
        if (loadStartTime > 0) {
            onLoadFinished();
        }

        Logger.debug(TAG, "onPlaying");
    }

    @Override
    public void onPause() {
        accumulatePlayTime();

        Logger.debug(TAG, "onPause");
    }

    @Override
    public void onVideoError(String error, float playTime) {
        EventCallback player = callbackRef != null ? callbackRef.get() : null;
        if (player != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("Error Code", error);
            params.put("Video Player Type", playerType);
            // A negative or zero play time is reported as 0.0.
            params.put("End Position", playTime > 0 ? playTime : 0.0f);

            player.onEvent("Video Error", params);
        }
    }

    /**
     * Example: play at 1000, pause at 4000, play at 10000, over at 12500 adds up to 5500 ms,
     * reported as 5.5 seconds. Both counters are then reset for the next video.
     */
    @Override
    public void onVideoOver() {
        accumulatePlayTime();

        // With no play time the event is not sent and the counters are not reset.
        if (accumulatedPlayTime > 0) {
            float duration = accumulatedPlayTime / 1000.0f;

            EventCallback player = callbackRef != null ? callbackRef.get() : null;
            if (player != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("Video Play Duration", duration > 0 ? duration : 0.0f);
                params.put("Video Player Type", playerType);

                player.onEvent("Video Over", params);
            }

            accumulatedPlayTime = 0;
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
        float loadTime = (System.currentTimeMillis() - loadStartTime) / 1000.0f;
        loadStartTime = 0;

        Logger.debug(TAG, "finishLoad...Video Load Time:" + loadTime);
        EventCallback player = callbackRef != null ? callbackRef.get() : null;
        if (player != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("Video Player Type", playerType);
            params.put("Video Load Time", loadTime);
            player.onEvent("Video Load", params);
        }

    }

    /**
     * playStartTime of 0 means no open interval, so pause or over calls without a matching play
     * add nothing.
     */
    private void accumulatePlayTime() {
        if (playStartTime > 0) {
            accumulatedPlayTime = accumulatedPlayTime + (System.currentTimeMillis() - playStartTime);
            playStartTime = 0;

            Logger.debug(TAG, "addPlayDuration, duration = " + accumulatedPlayTime / 1000.0f);
        }
    }

    private void markPlayStart() {
        playStartTime = System.currentTimeMillis();
    }

}
