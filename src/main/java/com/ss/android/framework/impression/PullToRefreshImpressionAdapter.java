/*
 * Pull-to-refresh adapter base that reports row impressions to an ImpressionRecorder, finding each
 * row's ImpressionItem in its view tag. The attached children of the weakly held list view are the
 * source's items, and a row moved to the scrap heap has its item paused and then reset.
 * getRecorder is read lazily and cached in the recorder field, so a subclass may override it.
 * startRecording passes the source to resumeSource, and stopRecording passes it to pauseSource
 * once until startRecording or resumeItem runs again.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.pulltorefresh.PullToRefreshAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshImpressionAdapter<T> extends PullToRefreshAdapter<T> implements AbsListView.RecyclerListener,
        ImpressionSource {

    protected WeakReference<ListView> listView;
    protected ImpressionRecorder recorder;
    protected boolean impressionEnabled = true;
    /**
     * Starts true, so stopRecording before any startRecording or resumeItem does nothing.
     */
    protected boolean recordingStopped = true;

    protected PullToRefreshImpressionAdapter(Context context) {
        super(context);
    }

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

    /**
     * Ignores position and item; every row is allowed while impressionEnabled is true.
     */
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
        // If no list view is set, or it has been collected, there are no items, so the recorder
        // skips the source.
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
            // Pause before reset, since ItemImpressionRecorder skips an item whose key is null or
            // whose resume time is zero.
            pauseItem(item);
            item.reset();
        }
    }

    public ImpressionRecorder getRecorder() {
        return this.recorder;
    }

    /**
     * Reads getRecorder's result once and caches it; while it is null, every recorder call below
     * is skipped.
     */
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
