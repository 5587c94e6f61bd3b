package com.ss.android.uilib.base;

public interface FullscreenFrameListener {
    /** Back was pressed while the full-screen frame was shown. */
    void onHide();
}
