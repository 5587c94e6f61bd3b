/*
 * Receives whether a sent ActionRecord succeeded, together with that record.
 */
package com.ss.android.application.app.batchaction;

public interface ActionResultListener {
    void onActionResult(boolean success, ActionRecord actionRecord);
}
