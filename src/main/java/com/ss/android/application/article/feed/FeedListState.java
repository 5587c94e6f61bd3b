/*
 * Mutable snapshot of one feed list: its cells, scroll position, paging cursor, counts, timestamps
 * and a small integer status. copyFrom(null) and reset give the same defaults: an empty list,
 * refreshable, first load, cursor -1 and everything else zero. updateStatus advances status, and
 * shouldReload reads it together with the caller's login state.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * state for feed.
 */
public class FeedListState {

    public long lastRequest;
    public long lastUpdate;
    public int status;
    public boolean refreshable;
    public boolean firstLoad = true;
    public boolean hasError;
    public int count;
    public int total;
    public long cursor = -1;
    public int firstVisible;
    public List<CellRef> items;

    public FeedListState() {
        // Delegating with null makes copyFrom apply the defaults after the field initializers have
        // run.
        this(null);
    }

    public FeedListState(FeedListState old) {
        copyFrom(old);
    }

    public void copyFrom(FeedListState old) {
        // Copying from itself is a no-op. Otherwise old's elements are copied into this state's
        // own list rather than adopting old's list, while the CellRef objects themselves are
        // shared.
        if (old != this) {
            if (null == items) {
                items = new ArrayList<>();
            }

            if (null != old) {
                if (old.items != items) {
                    items.clear();
                    if (null != old.items) {
                        items.addAll(old.items);
                    }
                }
                firstVisible = old.firstVisible;
                refreshable = old.refreshable;
                firstLoad = old.firstLoad;
                hasError = old.hasError;
                status = old.status;
                lastUpdate = old.lastUpdate;
                lastRequest = old.lastRequest;
                count = old.count;
                total = old.total;
                cursor = old.cursor;
            } else {
                items.clear();
                firstVisible = 0;
                refreshable = true;
                firstLoad = true;
                hasError = false;
                status = 0;
                lastUpdate = 0;
                lastRequest = 0;
                count = 0;
                total = 0;
                cursor = -1;
            }
        }
    }

    public void reset() {

        if (null == items) {
            items = new ArrayList<>();
        }

        items.clear();
        firstVisible = 0;
        refreshable = true;
        firstLoad = true;
        hasError = false;
        status = 0;
        lastUpdate = 0;
        lastRequest = 0;
        count = 0;
        total = 0;
        cursor = -1;

    }

    /**
     * Only two moves exist: with cache, 1 becomes 2; without cache, 0 becomes 2. Any other
     * combination leaves status unchanged.
     */
    public void updateStatus(boolean hasCache) {
        if (hasCache) {
            if (status == 1) {
                status = 2;
            }
        } else {
            if (status == 0) {
                status = 2;
            }
        }
    }

    /**
     * spipeData must be non-null. When logged in, reload if the list is empty or status is 0; when
     * logged out, if empty or status is 1. So status 1 with data reloads only when logged out.
     */
    public boolean shouldReload(List<CellRef> localData,
            SpipeData spipeData) {
        boolean empty = null == localData || localData.isEmpty();

        if (spipeData.isLoggedIn()) {
            return empty || status == 0;
        }

        return empty || status == 1;
    }
}
