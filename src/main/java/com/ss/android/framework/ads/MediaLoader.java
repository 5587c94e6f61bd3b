package com.ss.android.framework.ads;

/**
 * Loader of a MediaRequestTask; only that holder refers to it, and nothing builds one.
 */
class MediaLoader {
}
