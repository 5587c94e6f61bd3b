/*
 * Tracks impressions for a list by position rather than by view tag. ensureItems creates one
 * ImpressionItem per position, and onFirstVisibleChanged works out which positions became visible
 * or left view, resuming the first set and pausing the second through the recorder. The model
 * assumes two visible rows, firstVisible and firstVisible + 1. Activity lifecycle calls switch
 * whole-source recording: onResume resumes the positions still in visibleIndexes, onPause pauses
 * every item once, and onStop drops all items and indexes.
 */
package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImpressionListAdapter implements ImpressionSource, LifecycleCallback {

    public Context context;
    public String adapterName; // 用作 source, 也可以用来区分多个adapter
    public int type;

    public final List<ImpressionItem> items;
    public final ImpressionRecorder recorder;
    /**
     * Set by onPause so that a second pause without an onResume in between does not pause the
     * source again.
     */
    public boolean recordingPaused;

    // for visual impression
    public int lastFirstVisible;
    /**
     * Equals firstVisible + 1 after every handled change; it equals lastFirstVisible only while
     * both are still zero from the constructor.
     */
    public int lastLastVisible;
    // 当前可见区域对应的曝光
    final List<Integer> visibleIndexes;
    // 当前已不可见的脏数据区域对应的曝光
    final List<Integer> scrapIndexes;

    boolean resumed;

    public ImpressionListAdapter(Context context, String adapterName, int type) {

        if (Logger.isDebug()) {
            Logger.debug("ImpressionListAdapter", "ImpressionListAdapter :" + adapterName);
        }

        this.context = context;
        this.adapterName = adapterName;
        this.type = type;
        this.items = new ArrayList<>();
        // Not cached by the tracker: this is an ItemImpressionRecorder without a flush listener
        // when the callback accepts this type and name, otherwise the shared no-op recorder.
        this.recorder = ImpressionTracker.getInstance().getRecorder(context, type, adapterName);
        this.recordingPaused = false;
        this.lastFirstVisible = 0;
        this.lastLastVisible = 0;
        this.visibleIndexes = new ArrayList<>();
        this.scrapIndexes = new ArrayList<>();
        this.resumed = true;
    }

    /**
     * During resumeSource, positions not in visibleIndexes have their resume time zeroed by
     * ItemImpressionRecorder instead of being resumed.
     */
    @Override
    public boolean isImpressionAllowed(int position, ImpressionItem item) {
        // 可见项才需要曝光
        return this.visibleIndexes.contains(position);
    }

    @Override
    public boolean isImpressionEnabled() {
        return this.resumed;
    }

    @Override
    public List<ImpressionItem> getImpressionItems() {
        return this.items;
    }

    /**
     * Only grows the list; a smaller size does nothing. Item i is set up with the given type and
     * id i, so with type 3, position 4 gets key "3_4".
     */
    public void ensureItems(int size, int type) {
        if (size > 0) {
            final int current = items.size();
            if (current < size) {
                for (int i = current; i < size; i++) {
                    ImpressionItem item = new ImpressionItem();
                    item.setup(type, String.valueOf(i));
                    items.add(item);
                }

                // 冷启动第一个行首需要单独处理
                if (current == 0) {
                    this.visibleIndexes.add(0);
                    resumeVisibleItems();
                }
            }
        }
    }

    public void onFirstVisibleChanged(int firstVisible) {
        if (firstVisible < 0) {
            return;
        }

        // The second test holds only before the first handled change, so the first call always
        // runs, even for position 0.
        if (firstVisible != this.lastFirstVisible || (this.lastLastVisible == this.lastFirstVisible)) {
            visibleIndexes.clear();
            scrapIndexes.clear();
            // Scrolled back: the new top row becomes visible and the old bottom row leaves. From
            // 5/6 to 4 this gives visible [4] and scrap [6]; a jump to 2 also adds 3 and 5.
            if (firstVisible < this.lastFirstVisible) {
                visibleIndexes.add(firstVisible);
                scrapIndexes.add(lastLastVisible);

                if (firstVisible + 1 < this.lastFirstVisible) {
                    visibleIndexes.add(firstVisible + 1);
                    scrapIndexes.add(lastFirstVisible);
                }
            } else if (firstVisible > this.lastFirstVisible) {
                visibleIndexes.add(firstVisible + 1);
                scrapIndexes.add(lastFirstVisible);

                if (firstVisible > this.lastLastVisible) {
                    visibleIndexes.add(firstVisible);
                    scrapIndexes.add(lastLastVisible);
                }

            } else {
                visibleIndexes.add(firstVisible);
                visibleIndexes.add(firstVisible + 1);
            }

            // visibleIndexes is kept after resuming because isImpressionAllowed reads it later;
            // scrapIndexes is cleared by pauseScrapItems.
            resumeVisibleItems();
            pauseScrapItems();

            this.lastFirstVisible = firstVisible;
            this.lastLastVisible = firstVisible + 1;
        }


    }

    private void resumeVisibleItems() {
        if (!resumed) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("ImpressionListAdapter", "getView : " + this.visibleIndexes.toString());
        }

        if (!visibleIndexes.isEmpty()) {
            for (int i = 0; i < this.visibleIndexes.size(); i++) {
                int index = this.visibleIndexes.get(i);
                if (index >= 0 && index < items.size()) {
                    ImpressionItem item = items.get(index);
                    if (item != null && !item.isResumed()) {
                        recorder.resumeItem(item);
                    }
                }
            }
        }

    }

    private void pauseScrapItems() {
        if (!resumed) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("ImpressionListAdapter", "onMovedToScrapHeap : " +
                    this.scrapIndexes.toString());
        }
        if (!scrapIndexes.isEmpty()) {
            for (int i = 0; i < this.scrapIndexes.size(); i++) {
                int index = this.scrapIndexes.get(i);
                if (index >= 0 && index < items.size()) {
                    ImpressionItem item = items.get(index);
                    if (item != null && item.isResumed()) {
                        recorder.pauseItem(item);
                    }
                }
            }
            scrapIndexes.clear();
        }
    }

    ////////////////////////////////////////////////////////
    ///////// Activity lifecycle callback

    @Override
    public void onResume() {
        if (Logger.isDebug()) {
            Logger.debug("ImpressionListAdapter", "onResume :" + this.adapterName);
        }
        resumed = true;
        if (recorder != null) {
            recorder.resumeSource(this);
            recordingPaused = false;
        }
    }

    @Override
    public void onPause() {
        if (Logger.isDebug()) {
            Logger.debug("ImpressionListAdapter", "onPause :" + this.adapterName);
        }
        resumed = false;
        if (!recordingPaused && recorder != null) {
            recorder.pauseSource(this);
            recordingPaused = true;
        }
    }

    @Override
    public void onStop() {
        // Items are dropped without being paused, so open intervals were counted only if onPause
        // ran first; the next ensureItems rebuilds from zero and resumes index 0.
        this.resumed = false;
        visibleIndexes.clear();
        scrapIndexes.clear();
        items.clear();
    }

    @Override
    public void onDestroy() {
        this.resumed = false;
    }
}
