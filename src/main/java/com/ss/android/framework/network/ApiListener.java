/*
 * Empty marker type for the listener that ApiClient.setListener holds weakly.
 */
package com.ss.android.framework.network;

public interface ApiListener {
}
