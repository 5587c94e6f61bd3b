/*
 * Turns resume and pause calls into accumulated stay time per item key. A resume stamps the item
 * with elapsed realtime, and a pause adds the time since then to the ImpressionStats for that key
 * and clears the stamp. Source-wide calls walk the source's items and notify the optional flush
 * listener once. collectStats turns the stats into JSON objects with type, timeStamp and Stay
 * Time, and can clear them.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ItemImpressionRecorder implements ImpressionRecorder {
    public final int type;
    public Context context;
    public final String name; // adapterKey
    /**
     * Null for recorders from ImpressionTracker.getRecorder, which then never notify anyone.
     */
    private final ImpressionFlushListener flushListener;
    /**
     * Keyed by ImpressionItem.key, so items sharing a key add into one entry.
     */
    private final Map<String, ImpressionStats> statsByKey = new HashMap<>();

    public ItemImpressionRecorder(Context context, int type, String name, ImpressionFlushListener listener) {
        this.context = context;
        this.type = type;
        this.name = name;
        this.flushListener = listener;
    }

    @Override
    public void resumeSource(ImpressionSource dataSource) {
        updateSource(dataSource, true);
    }

    @Override
    public void pauseSource(ImpressionSource dataSource) {
        updateSource(dataSource, false);
    }

    private void updateSource(ImpressionSource dataSource, boolean resume) {
        if (dataSource == null) {
            return;
        }

        // Only resuming is gated on isImpressionEnabled; a pause is applied even after the source
        // was disabled.
        if (resume && !dataSource.isImpressionEnabled()) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("ImpressionRecorder", (resume ? "resume" : "pause") + "AllImpression " + name);
        }

        final List<ImpressionItem> list = dataSource.getImpressionItems();
        if (list != null && !list.isEmpty()) {
            final int count = list.size();
            boolean dirty = false;
            for (int i = 0; i < count; i++) {
                ImpressionItem item = list.get(i);
                if (item == null) {
                    continue;
                }

                if (resume) {
                    // check current visible impression.
                    if (!dataSource.isImpressionAllowed(i, item)) {
                        item.resumeTime = 0L;
                        continue;
                    }
                    this.markResumed(item, false);
                } else {
                    accumulateStay(item, false);
                }
                // Set for every item resumed or passed to accumulateStay, even one that added
                // nothing, so the listener is told once per such call.
                dirty = true;
            }

            if (dirty && flushListener != null) {
                flushListener.onImpressionsChanged(resume);
            }
        }
    }


    @Override
    public void resumeItem(ImpressionItem item) {
        markResumed(item, true);
    }

    private void markResumed(ImpressionItem item, boolean noticeFlush) {
        if (item == null) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("ImpressionRecorder", "resumeImpression " + item.key + " " + name + " invokeHook " + noticeFlush);
        }

        final long now = SystemClock.elapsedRealtime();
        // A repeat resume less than 1 s after the last one is ignored. After that, or if the clock
        // reads earlier than the stamp, the stamp restarts without counting the open interval. For
        // an item resumed at 10,000, a resume at 10,400 keeps 10,000, while one at 11,500 sets
        // 11,500 and the 1,500 ms are not counted.
        if (item.resumeTime > 0) {
            if (now < item.resumeTime || (now - item.resumeTime >= 1000)) {
                if (Logger.isDebug()) {
                    Logger.warn("ImpressionRecorder", "try to resume un-paused impression: " + item.commentId + " " + item.type + " " + item.resumeTime);
                }
            } else {
                // Ignore when resume time too small.
                return;
            }
        }

        item.resumeTime = now;
        if (noticeFlush && flushListener != null) {
            flushListener.onImpressionsChanged(true);
        }
    }

    /**
     * Single-item pauses never notify the flush listener, unlike resumeItem.
     */
    @Override
    public void pauseItem(ImpressionItem item) {
        accumulateStay(item, false);
    }

    private void accumulateStay(ImpressionItem item, boolean noticeFlush) {
        if (item == null || item.key == null) {
            return;
        }

        if (item.resumeTime <= 0) { // not resumed yet.
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("ImpressionRecorder", "pauseImpression " + item.key + " " + name);
        }

        final long now = SystemClock.elapsedRealtime();
        ImpressionStats stats = statsByKey.get(item.key);
        // The entry is created on the first pause, so startTime is when that pause happened. Its
        // descriptive fields come from that first item, except extraJson, which each pause
        // refreshes.
        if (stats == null) {
            stats = new ImpressionStats();
            stats.commentId = item.commentId;
            stats.type = item.type;
            stats.startTime = now;
            stats.stayTime = 0L;
            stats.maxStayTime = 0L;
            stats.subjectId = item.subjectId;
            stats.groupId = item.groupId;
            stats.itemTimestamp = item.itemTimestamp;
            stats.extraInfo = item.extraInfo;
            stats.extraFlag = item.extraFlag;
            stats.extraJson = item.extraJson;
            statsByKey.put(item.key, stats);
        }

        // Negative deltas are clamped to zero. Resumed at 2,000 and paused at 5,500 adds 3,500; a
        // later interval from 8,000 to 9,000 brings stayTime to 4,500, with maxStayTime 3,500.
        long delta = now - item.resumeTime;
        delta = Math.max(0L, delta);
        if (stats.maxStayTime < delta) {
            stats.maxStayTime = delta;
        }
        stats.stayTime += delta;
        item.resumeTime = 0L;
        stats.extraJson = item.extraJson;
        if (noticeFlush && flushListener != null) {
            flushListener.onImpressionsChanged(false);
        }
    }

    public JSONArray drainStats() {
        return collectStats(true);
    }

    /**
     * Open, unpaused intervals are not included. An entry with unparsable extraJson is skipped;
     * any other exception ends the loop with the items so far. With destroy, all stats are still
     * cleared.
     */
    public JSONArray collectStats(boolean destroy) {
        final JSONArray array = new JSONArray();
        try {
            final long now = SystemClock.elapsedRealtime();
            final long currentTime = System.currentTimeMillis();
            final Collection<ImpressionStats> list = statsByKey.values();
            for (ImpressionStats stats : list) {
                if (stats.startTime <= 0) {
                    continue;
                }

                JSONObject jsonItem;
                try {
                    jsonItem = StringUtils.isEmpty(stats.extraJson) ? new JSONObject() : new JSONObject(stats.extraJson);
                } catch (Exception e) {
                    continue;
                }

                // type and timeStamp are the keys that ImpressionTracker.batchImpressions later
                // moves out into its session events.
                jsonItem.put("type", stats.type);

                // Convert the elapsed-realtime start into wall-clock time.
                long timestamp = stats.startTime;
                // Example: with now at 100,000 and startTime at 40,000, the timestamp is
                // currentTime minus 60,000; a start that is not in the past maps to currentTime.
                if (now > timestamp) {
                    timestamp = currentTime - (now - timestamp);
                } else {
                    timestamp = currentTime;
                }
                jsonItem.put("timeStamp", timestamp);
                if (stats.stayTime > 0L) {
                    // Seconds: 4,500 ms becomes 4.5; maxStayTime is not emitted.
                    jsonItem.put("Stay Time", stats.stayTime / 1000.0);
                }

                switch(stats.type) {
                    case 1: // Type article
                        break;
                    case 2: // Type article comment
                        jsonItem.put("Comment ID", stats.commentId);

                        break;
                }

                array.put(jsonItem);
            }
        } catch (Exception ignored) {
        }

        if (destroy) {
            statsByKey.clear();
        }

        return array;
    }

}
