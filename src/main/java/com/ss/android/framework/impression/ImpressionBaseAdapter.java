/*
 * List adapter base that reports row impressions to an ImpressionRecorder. Each row is identified
 * by an ImpressionItem stored as its view tag, and the currently attached children form the
 * source's items. A row moved to the recycler's scrap heap has its item paused and then cleared.
 * The recorder is read lazily through getRecorder and cached in the field on first use, so a
 * subclass can override that method. startRecording hands the whole source to the recorder's
 * resumeSource, and stopRecording hands it to pauseSource once until startRecording or resumeItem
 * runs again.
 */
package com.ss.android.framework.impression;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionBaseAdapter extends BaseAdapter implements AbsListView.RecyclerListener, ImpressionSource {

    /**
     * Held weakly so the adapter does not keep the list view alive; once it is collected,
     * getImpressionItems returns null.
     */
    protected WeakReference<ListView> listView;
    protected ImpressionRecorder recorder;
    protected boolean impressionEnabled = true;
    /**
     * Starts true, so stopRecording before any start or resume is a no-op; pauseItem never changes
     * it.
     */
    protected boolean recordingStopped = true;

    public void setListView(ListView listView) {
        WeakReference<ListView> listViewRef = null;
        if (listView != null) {
            listViewRef = new WeakReference<>(listView);
        }
        this.listView = listViewRef;
    }

    public ListView getListView() {
        return listView != null ? listView.get() : null;
    }

    @Override
    public boolean isImpressionAllowed(int position, ImpressionItem item) {
        return impressionEnabled;
    }

    @Override
    public boolean isImpressionEnabled() {
        return impressionEnabled;
    }

    @Override
    public List<ImpressionItem> getImpressionItems() {
        final ListView listView = getListView();
        if (listView == null) {
            return null;
        }

        List<ImpressionItem> list = new ArrayList<>();
        final int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = listView.getChildAt(i);
            final Object tag = view.getTag();
            ImpressionItem impressionItem = null;
            if (tag instanceof ImpressionItem) {
                impressionItem = (ImpressionItem) tag;
            }
            if (impressionItem != null) {
                list.add(impressionItem);
            }
        }
        return list;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof ImpressionItem) {
            ImpressionItem item = (ImpressionItem) tag;
            // Pausing before reset lets the recorder still read the item's key and resume time;
            // ItemImpressionRecorder ignores an item whose key is null or whose resume time is
            // zero.
            pauseItem(item);
            item.reset();
        }
    }

    public ImpressionRecorder getRecorder() {
        return this.recorder;
    }

    private void ensureRecorder() {
        if (recorder == null) {
            recorder = this.getRecorder();
        }
    }

    protected void resumeItem(ImpressionItem item) {
        ensureRecorder();
        if (recorder != null && item != null) {
            recorder.resumeItem(item);
            recordingStopped = false;
        }
    }

    protected void pauseItem(ImpressionItem item) {
        ensureRecorder();
        if (recorder != null && item != null) {
            recorder.pauseItem(item);
        }
    }

    public void startRecording() {
        ensureRecorder();
        if (recorder != null) {
            recorder.resumeSource(this);
            recordingStopped = false;
        }
    }

    public void stopRecording() {
        if (!recordingStopped) {
            ensureRecorder();
            if (recorder != null) {
                recorder.pauseSource(this);
                recordingStopped = true;
            }
        }
    }
}
