/*
 * A callback interface whose one method, onRelease, takes no arguments.
 */
package com.ss.android.uilib.base;

public interface ReleaseListener {
    void onRelease();
}
