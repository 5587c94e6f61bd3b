/*
 * Callbacks a feed item view uses to report taps, long clicks, actions, view and read-state
 * changes, updated cells, and showing or hiding to its host. It also reads the host's extras and
 * whether the host is interactive.
 */
package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.application.article.cell.CellRef;

import org.json.JSONObject;

/**
 * Listener for feed item.
 */
public interface FeedItemListener {

    void onItemClick(int position, View view);

    void onItemAction(int position, View view, int action);

    void onItemViewChanged(int position, View view, View detail, boolean pinned);

    void onItemStateChanged(int position, View view, boolean read);

    void onFeedItemUpdated(CellRef item);

    void onItemLongClick(int position, View view);

    JSONObject getExtras();

    void onItemShown(int position, View view);

    void onItemHidden(int position, View view);

    boolean isInteractive();
}
