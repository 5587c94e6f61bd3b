/*
 * Singleton that owns the cached item recorders, collects their stats into ImpressionBatch lists
 * and hands them to an ImpressionCallback held weakly. Cached recorders report changes back
 * through onImpressionsChanged, which schedules a flush 25 s later on the main-looper handler.
 * That flush sends a non-clearing snapshot to cacheImpressions once a session id is set and 25 s
 * have passed since the last flush. batchImpressions asks the handler to drain every cached
 * recorder for a session, waits for the result and turns it into session events inside the
 * caller's JSON.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionTracker implements MessageCallback, ImpressionFlushListener {

    private static ImpressionTracker instance;
    /**
     * Keyed by type + "_" + tag; only recorders from getCachedRecorder are stored here, and so
     * only they are collected by flushes and session batches.
     */
    private HashMap<String, ItemImpressionRecorder> recorders = new HashMap<>();
    private WeakReference<ImpressionCallback> callback;

    private NoOpImpressionRecorder defaultRecorder;

    /**
     * session id
     */
    private AtomicLong sessionId = new AtomicLong();

    /**
     * True while a periodic flush is scheduled. A session batch, a stale flush or the delayed
     * flush message clears it.
     */
    private boolean flushScheduled = false;

    /**
     * Handoff slot: the handler thread stores a session's batches here, and batchImpressions takes
     * and clears them under the flushState lock.
     */
    private volatile List<ImpressionBatch> pendingBatch;
    /**
     * Holds 0 when idle and 1 while a session batch is requested; it is also the monitor the
     * requester waits on and the handler notifies.
     */
    private final AtomicInteger flushState = new AtomicInteger();
    private final Handler handler = new MessageHandler(Looper.getMainLooper(), this);
    private static final int MSG_SESSION_BATCH = 100;
    private static final int MSG_FLUSH_IMPRESSION = 101;
    /**
     * Wall-clock millis of the last flush or session batch; because it starts at zero, the first
     * stale check always flushes.
     */
    private long lastFlushTime;

    private ImpressionTracker() {

    }

    public synchronized static ImpressionTracker getInstance() {
        if (null == instance) {
            instance = new ImpressionTracker();
        }
        return instance;
    }

    public void setCallback(ImpressionCallback c) {
        this.callback = new WeakReference<>(c);
    }

    public void setSessionId(long id) {
        sessionId.set(id);
    }

    public long getSessionId() {
        return sessionId.get();
    }

    /**
     * Each call builds a new recorder with no flush listener and does not cache it, so its stats
     * reach the callback only through reportRecorder.
     */
    public ImpressionRecorder getRecorder(Context context, int type, String fullTag) {
        ImpressionCallback c = this.callback.get();
        if (c != null && c.shouldTrackImpression(type, fullTag)) {
            return new ItemImpressionRecorder(context, type, fullTag, null);
        }

        return this.getDefaultRecorder();
    }

    private ImpressionRecorder getDefaultRecorder() {
        if (defaultRecorder == null) {
            defaultRecorder = new NoOpImpressionRecorder();
        }
        return defaultRecorder;
    }

    /**
     * A declined type and tag is not cached, so shouldTrackImpression is asked again on the next
     * call; for type 1 and tag "feed" the map key is "1_feed".
     */
    public ImpressionRecorder getCachedRecorder(Context context, int type, String fullTag) {
        if (StringUtils.isEmpty(fullTag)) {
            return null;
        }

        if (recorders == null) {
            recorders = new HashMap<>();
        }
        String recorderKey = type + "_" + fullTag;
        ItemImpressionRecorder r = recorders.get(recorderKey);
        if (r == null) {
            ImpressionCallback c = this.callback.get();
            if (c != null && c.shouldTrackImpression(type, fullTag)) {
                r = new ItemImpressionRecorder(context, type, fullTag, this);
                recorders.put(recorderKey, r);
            } else {
                return this.getDefaultRecorder();
            }
        }
        return r;
    }

    /**
     * Must not run on the main looper thread: the handler that fills pendingBatch runs there, so
     * the wait would time out after 8 s with no list.
     */
    public void batchImpressions(long session, String source, JSONObject extra) {
        if (extra == null) {
            return;
        }
        final long btm = System.currentTimeMillis();
        List<ImpressionBatch> list;
        synchronized (flushState) {
            // Only the first concurrent requester posts a message; posting and then waiting while
            // holding the lock keeps the handler's notify from firing before this thread waits.
            if (flushState.compareAndSet(0, 1)) {
                Message msg = handler.obtainMessage(MSG_SESSION_BATCH);
                msg.obj = session;
                handler.sendMessage(msg);
            }
            try {
                // timeout 8s as maximum time to wait.
                flushState.wait(8 * 1000);
            } catch (Exception ignored) {
            }

            // After a timeout this can be null; either way the slot is emptied for the next
            // request.
            list = pendingBatch;
            pendingBatch = null;
        }
        if (Logger.isDebug()) {
            long delay = System.currentTimeMillis() - btm;
            Logger.debug("ImpressionHelper", "wait for pack impression take " + delay + " ms");
        }

        final ImpressionCallback cb = this.callback.get();
        if (cb != null && list != null && !list.isEmpty()) {
            cb.sendImpressions(list, false, true);
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // A missing or non-array session_events value makes getJSONArray throw, so a new array is
        // put in its place.
        JSONArray array = null;
        try {
            array = extra.getJSONArray("session_events");
        } catch (Exception ignored) {
        }
        if (array == null) {
            array = new JSONArray();
            try {
                extra.put("session_events", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // notify event lifecycle
        if (cb != null) {
            // Both callbacks run before the conversion below, which then removes type and
            // timeStamp from the same JSON objects they received.
            cb.onSessionPacked(session, list);
        }

        if (!list.isEmpty()) {
            final JSONArray arr = array;
            try {
                for (ImpressionBatch batch : list) {
                    if (!batch.isValid()) {
                        continue;
                    }

                    // Each item's type and timeStamp are moved out of its params. Type 1 becomes
                    // Widget Stay when a Widget ID is present and Article Stay otherwise, type 2
                    // becomes Article Comment Stay, and other types are dropped. event_time is in
                    // seconds, so a timeStamp of 1500 gives 1.5. An exception stops the conversion
                    // of every remaining item and batch.
                    for (int i = 0; i < batch.items.length(); i++) {
                        JSONObject stats = batch.items.getJSONObject(i);
                        int type = stats.getInt("type");
                        stats.remove("type");
                        long ts = stats.getLong("timeStamp");
                        stats.remove("timeStamp");
                        String event = null;
                        switch (type) {
                            case 1: // Type article
                                if (stats.has("Widget ID")) {
                                    event = "Widget Stay";
                                } else {
                                    event = "Article Stay";
                                }
                                break;
                            case 2: // Type article comment
                                event = "Article Comment Stay";
                                break;
                        }
                        if (!StringUtils.isEmpty(event)) {
                            JSONObject large_event = new JSONObject();
                            large_event.put("event_name", event);
                            large_event.put("event_time", ts / 1000.0);
                            large_event.put("event_params", stats);
                            arr.put(large_event);
                        }
                    }
                }

                Logger.debug("ImpressionHelper", "batchImpression: " + array.toString());
            } catch (Exception e) {
                Logger.error("ImpressionHelper", "batch impression exception: " + e);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_SESSION_BATCH:
                long sid = msg.obj instanceof Long ? (long) msg.obj : 0L;
                // With a non-positive id nothing is collected and the waiter gets no list.
                if (sid > 0) {
                    List<ImpressionBatch> list = new ArrayList<>();
                    // Clearing drains every cached recorder's stats and removes recorders whose
                    // name starts with subject_.
                    this.collectBatches(sid, list, true);

                    synchronized (flushState) {
                        pendingBatch = list;
                        flushState.set(0);
                        flushState.notify();
                    }

                    // remove pending flush msg.
                    handler.removeMessages(MSG_FLUSH_IMPRESSION);
                    // Resetting the time makes the next stale check wait a full 25 s after this
                    // session batch.
                    lastFlushTime = System.currentTimeMillis();
                    flushScheduled = false;
                } else {
                    synchronized (flushState) {
                        flushState.set(0);
                        flushState.notify();
                    }
                }
                break;
            case MSG_FLUSH_IMPRESSION:
                flushScheduled = false;
                flushIfStale();
                break;
        }
    }

    /**
     * Recorders with a null or empty name are skipped. A batch is added only for a non-empty
     * array, and its time field holds the session id.
     */
    private void collectBatches(long sid, List<ImpressionBatch> list, boolean clear) {
        if (this.recorders.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, ItemImpressionRecorder>> iter = this.recorders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ItemImpressionRecorder> entry = iter.next();
            final ItemImpressionRecorder recorder = entry.getValue();
            if (recorder != null && !StringUtils.isEmpty(recorder.name)) {
                final String source = recorder.name;
                final JSONArray array = recorder.collectStats(clear);
                if (clear && source.startsWith("subject_")) {
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the map being iterated.
                    iter.remove();
                }

                if (array != null && array.length() > 0) {
                    ImpressionBatch batch = new ImpressionBatch();
                    batch.source = source;
                    batch.type = recorder.type;
                    batch.time = sid;
                    batch.items = array;
                    list.add(batch);
                }
            }
        }
    }

    /**
     * Stats are not cleared, so each cached snapshot repeats what earlier snapshots held plus
     * anything new; an empty list is still passed on.
     */
    private void dispatchBatches(long sid) {
        List<ImpressionBatch> list = new ArrayList<>();
        this.collectBatches(sid, list, false);
        final ImpressionCallback c = this.callback.get();
        if (c != null) {
            c.cacheImpressions(list);
        }
    }

    /**
     * Does nothing until a positive session id is set. After that it flushes only when at least 25
     * s have passed, so a call 10 s after the last flush is ignored.
     */
    public void flushIfStale() {
        long sid = sessionId.get();
        if (sid > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastFlushTime >= 25 * 1000) {
                handler.removeMessages(MSG_FLUSH_IMPRESSION);
                lastFlushTime = currentTime;
                this.dispatchBatches(sid);
                flushScheduled = false;
            }
        }
    }
    // ImpressionFlushListener

    @Override
    public void onImpressionsChanged(boolean flush) {
        // Any change queues at most one flush message, 25 s ahead; further changes before it runs
        // add nothing.
        if (!flushScheduled) {
            if (!handler.hasMessages(MSG_FLUSH_IMPRESSION)) {
                handler.sendEmptyMessageDelayed(MSG_FLUSH_IMPRESSION, 25 * 1000);
            }
            flushScheduled = true;
        }
    }

    /**
     * Only ItemImpressionRecorder instances report. Their stats are drained, so each call reports
     * only what was paused since the last drain, as one batch stamped with the current session id.
     */
    public void reportRecorder(ImpressionRecorder recorder, String source) {
        if (recorder == null || StringUtils.isEmpty(source)) {
            return;
        }

        ItemImpressionRecorder impressionRecorder = recorder instanceof ItemImpressionRecorder ? (ItemImpressionRecorder) recorder : null;
        if (impressionRecorder != null) {
            int type = impressionRecorder.type;
            final JSONArray array = impressionRecorder.drainStats();
            if (array != null && array.length() > 0) {
                ImpressionBatch batch = new ImpressionBatch();
                batch.source = source;
                batch.type = type;
                batch.items = array;
                batch.time = getSessionId();
                List<ImpressionBatch> batches = new ArrayList<>();
                batches.add(batch);
                final ImpressionCallback c = callback.get();
                if (c != null) {
                    c.reportImpressions(batches);
                }
                if (Logger.isDebug()) {
                    String stats = array.toString();
                    Logger.debug("ImpressionHelper", type + " " + source + " impression " + stats);
                }
            }
        }
    }
}
