package com.ss.android.application.social;

/**
 * Host of a PlatformBinder: supplies the item layout and hears when the bind state was redrawn.
 */
public interface PlatformCallback extends LoginCallback {
    void refreshPlatforms();

    int getItemLayout();
}
