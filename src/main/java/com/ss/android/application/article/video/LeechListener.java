/*
 * Callback told when a leech article's video URL cannot be resolved.
 */
package com.ss.android.application.article.video;

public interface LeechListener {
    void onLeechFailed();
}
