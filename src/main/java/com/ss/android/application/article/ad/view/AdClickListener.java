/*
 * Callback that fires when a tap on an ad view counts as a click.
 */
package com.ss.android.application.article.ad.view;

public interface AdClickListener {
    void onAdClick();
}
