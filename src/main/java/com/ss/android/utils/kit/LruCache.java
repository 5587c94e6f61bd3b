package com.ss.android.utils.kit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Keeps the last maxSize distinct items added (strings or MessageIds), oldest first, and
 * saves them as a JSON array.
 */
public class LruCache {
    private final int maxSize;
    private final LinkedList<Object> items = new LinkedList<>();

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Moves the item to the newest place; returns false when it was already held. */
    public synchronized boolean add(Object item) {
        if (item == null) {
            return false;
        }
        boolean held = items.remove(item);
        items.addLast(item);
        while (items.size() > maxSize) {
            items.removeFirst();
        }
        return !held;
    }

    public synchronized void remove(Object item) {
        items.remove(item);
    }

    public synchronized String serialize() {
        JSONArray array = new JSONArray();
        try {
            for (Object item : items) {
                if (item instanceof MessageId) {
                    MessageId id = (MessageId) item;
                    array.put(new JSONObject().put("id", id.id).put("time", id.receiveTime));
                } else {
                    array.put(String.valueOf(item));
                }
            }
        } catch (Exception e) {
        }
        return array.toString();
    }

    /** Replaces the items with those of a serialize() string; a malformed string leaves none. */
    public synchronized void deserialize(String data) {
        items.clear();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    MessageId id = new MessageId(this);
                    id.id = obj.optLong("id");
                    id.receiveTime = obj.optLong("time");
                    add(id);
                } else {
                    add(array.optString(i));
                }
            }
        } catch (Exception e) {
        }
    }
}
