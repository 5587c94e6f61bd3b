/*
 * Lets a host activity receive each SubscribeBrowserFragment as it attaches.
 */
package com.ss.android.application.app.browser;

public interface BrowserFragmentListener {
    void addSubscribeTab(SubscribeBrowserFragment fragment);
}
