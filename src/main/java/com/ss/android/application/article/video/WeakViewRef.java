/*
 * Holds a view through a weak reference so keeping this wrapper does not keep the view alive.
 */
package com.ss.android.application.article.video;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakViewRef {
    private WeakReference<View> viewRef;

    private int counter = 0;

    public WeakViewRef(View view) {
        viewRef = new WeakReference<>(view);
    }
}
