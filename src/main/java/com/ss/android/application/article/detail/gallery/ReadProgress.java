/*
 * Mutable per-page reading statistics: URL, screen count, maximum scroll height, percentage and a
 * seen counter.
 */
package com.ss.android.application.article.detail.gallery;

class ReadProgress {
    public String url;
    public int screenCount;
    public int maxScrollHeight;
    public float percentage;
    /**
     * Starts at 0.
     */
    public int seen = 0;

    ReadProgress() {
    }

    @Override
    public String toString() {
        // The seen field is left out of this text.
        return "url = " + this.url + ", screencount = " + this.screenCount + ", precentage = " + this.percentage + ", maxscrollheight = " + this.maxScrollHeight;
    }
}
