package com.ss.android.utils.kit.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Listeners in the order added, each once. Iteration walks a copy, so a listener may add or
 * remove listeners while being notified.
 */
public class ListenerList<T> implements Iterable<T> {
    private final LinkedHashSet<T> items = new LinkedHashSet<>();

    public synchronized void add(T item) {
        if (item != null) items.add(item);
    }

    public synchronized void remove(T item) {
        items.remove(item);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }
}
