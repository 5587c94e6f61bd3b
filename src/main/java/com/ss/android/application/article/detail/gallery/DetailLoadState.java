/*
 * Mutable pair of an impression list adapter and a position within it.
 */
package com.ss.android.application.article.detail.gallery;

import com.ss.android.framework.impression.ImpressionListAdapter;

class DetailLoadState {
    ImpressionListAdapter loader;
    int position;
}
