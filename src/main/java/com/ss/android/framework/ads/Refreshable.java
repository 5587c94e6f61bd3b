/*
 * Implemented by objects that can reload their own state.
 */
package com.ss.android.framework.ads;

public interface Refreshable {
    public void refresh();
}
