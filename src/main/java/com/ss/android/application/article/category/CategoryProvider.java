/*
 * Gives callers the category shown at a given index.
 */
package com.ss.android.application.article.category;

public interface CategoryProvider {
    CategoryItem getCategoryAt(int index);
}
