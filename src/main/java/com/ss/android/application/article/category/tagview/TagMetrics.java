/*
 * Mutable holder for a single tag count, starting at zero.
 */
package com.ss.android.application.article.category.tagview;

public class TagMetrics {
    public int tagCount;

    public TagMetrics() {

    }
}
