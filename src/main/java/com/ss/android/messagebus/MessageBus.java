/*
 * Keeps, for each registered object by identity, the annotated one-parameter methods found by
 * reflection at register time, including those of superclasses below Object. post delivers on the
 * main thread, calling every method whose parameter type accepts the event. A single shared
 * instance comes from getInstance.
 */
package com.ss.android.messagebus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the @Subscriber methods of the registered objects whose parameter
 * type the event fits. Subscribers touch views, so delivery runs on the main thread: at once when
 * posted there, otherwise posted to it.
 */
public class MessageBus {
    private static MessageBus instance;

    /**
     * Identity keys keep distinct objects apart even when their equals methods match; registering
     * the same object again replaces its method list.
     */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    // Lets private subscriber methods be invoked.
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, methods);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (subscribers) {
            // Delivery works on a snapshot, so a subscriber may register or unregister during
            // delivery; an object removed meanwhile still gets this event.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method m : target.getValue()) {
                // A method taking Object gets every event; a primitive parameter type never
                // matches, because isInstance is false for primitive classes.
                if (m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(target.getKey(), event);
                    } catch (InvocationTargetException e) {
                        // A subscriber's exception is rethrown unchecked and stops delivery to the
                        // remaining methods.
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
