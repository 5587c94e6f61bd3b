package com.ss.android.framework.ads;

/**
 * End point of a media task; only the Media*Task holders refer to it, and nothing builds one.
 */
class MediaSource {
}
