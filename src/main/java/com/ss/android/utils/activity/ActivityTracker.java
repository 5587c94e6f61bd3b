package com.ss.android.utils.activity;

import android.app.Activity;

import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches destroyed activities: each later destroy reports (in debug) the earlier destroyed
 * activities that are still not garbage collected, i.e. likely leaked.
 */
public class ActivityTracker {
    private static final List<WeakReference<Activity>> destroyed = new ArrayList<>();

    public static synchronized void onActivityDestroy(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = destroyed.iterator(); it.hasNext(); ) {
            Activity old = it.next().get();
            if (old == null) {
                it.remove();
            } else if (Logger.isDebug()) {
                Logger.debug("ActivityTracker", "still alive after destroy: " + old);
            }
        }
        if (activity != null) {
            destroyed.add(new WeakReference<>(activity));
        }
    }
}
