/*
 * Mutable record pairing a priority and an impression list adapter with the fragment that owns it.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.framework.impression.ImpressionListAdapter;

class LoadTask {
    int priority;
    ImpressionListAdapter loader;
    final ArticleDetailFragment owner;

    LoadTask(ArticleDetailFragment articleDetailFragment) {
        this.owner = articleDetailFragment;
    }
}
