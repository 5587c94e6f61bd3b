/*
 * Carries one fetch round trip. Its id is taken from requestSeq, its map holds the ids sent and
 * then the parsed result, and the handler message returns it to the manager.
 */
package com.ss.android.application.article.category;

import java.util.LinkedHashMap;
import java.util.Map;

class CategoryRequest {
    public final Map<String, CategoryItem> categories = new LinkedHashMap<String, CategoryItem>();
    public final int requestId;
    public String version;
    public long fetchTime;
    public int errorCode;

    public CategoryRequest(int requestId) {
        this.requestId = requestId;
    }
}
