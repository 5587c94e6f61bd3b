/*
 * Callbacks for a group id being added or removed.
 */
package com.ss.android.application.app.appdata;

/*
 * Group change.
 */
public interface GroupChangeListener {
    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);
}
