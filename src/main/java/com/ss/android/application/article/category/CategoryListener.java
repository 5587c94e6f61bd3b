/*
 * Callbacks that CategoryManager invokes on each registered non-null listener when the category
 * list changes or a load starts.
 */
package com.ss.android.application.article.category;

public interface CategoryListener {
    void onCategoryChanged();
    void onLoadStart();
}
