/*
 * Holds a snapshot of the stored category data. readLocalData builds it off the main thread from
 * preferences, and applyLocalData consumes it on the main thread.
 */
package com.ss.android.application.article.category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CategoryLocalData {
    /**
     * Category items keyed by id in stored order, filled by parseCategories. An empty map makes
     * applyLocalData fall back to the initial "all" set.
     */
    public Map<String, CategoryItem> categories = new LinkedHashMap<String, CategoryItem>();
    public List<String> subscribeIds = new ArrayList<String>();
    public List<String> downloadIds = new ArrayList<String>();
    public List<String> tipNewIds = new ArrayList<String>();
    public List<String> pendingIds = new ArrayList<String>();
    public List<String> subNewIds = new ArrayList<String>();
    public String version;
}
