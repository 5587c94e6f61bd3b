package com.ss.android.push;

/**
 * Whether the push service stays bound or is shut when the app stops it.
 */
public enum PushMode {
    KEEP_SERVICE,
    CLOSE_SERVICE
}
