package com.ss.android.application.app.feedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback conversations loaded in this process, by app key, oldest message first. The exit
 * chores drop them with clearInstance.
 */
public class FeedbackManager {
    private static FeedbackManager instance;
    private final Map<String, List<FeedbackItem>> conversations = new HashMap<>();

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized List<FeedbackItem> getItems(String appKey) {
        List<FeedbackItem> items = conversations.get(appKey);
        return items == null ? new ArrayList<FeedbackItem>() : new ArrayList<>(items);
    }

    /** The id of the newest kept message, 0 when none is kept. */
    public synchronized long getNewestId(String appKey) {
        List<FeedbackItem> items = conversations.get(appKey);
        return items == null || items.isEmpty() ? 0L : items.get(items.size() - 1).id;
    }

    /**
     * Adds the messages whose id is not kept yet (all of them after replacing the kept ones) and
     * returns the whole conversation.
     */
    public synchronized List<FeedbackItem> merge(String appKey, List<FeedbackItem> items, boolean replace) {
        List<FeedbackItem> kept = conversations.get(appKey);
        if (kept == null || replace) {
            kept = new ArrayList<>();
            conversations.put(appKey, kept);
        }
        for (FeedbackItem item : items) {
            boolean known = false;
            for (FeedbackItem k : kept) {
                known |= k.id == item.id;
            }
            if (!known) {
                kept.add(item);
            }
        }
        Collections.sort(kept, new Comparator<FeedbackItem>() {
            @Override
            public int compare(FeedbackItem lhs, FeedbackItem rhs) {
                return lhs.id < rhs.id ? -1 : (lhs.id == rhs.id ? 0 : 1);
            }
        });
        return new ArrayList<>(kept);
    }
}
