/*
 * Callbacks for reporting that an ad was shown or clicked.
 */
package com.ss.android.application.article.ad.request;

public interface AdTracker {
    void reportShow();
    void reportClick();
}
