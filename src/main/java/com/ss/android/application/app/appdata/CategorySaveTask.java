package com.ss.android.application.app.appdata;

import android.os.AsyncTask;

import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.feed.ArticleQueryTask;

/**
 * Fetches a category's refresh tip on a background thread, then hands it to AppData on the main
 * thread.
 */
class CategorySaveTask extends AsyncTask {
    CategorySaveTask(AppData appData) {this.appData = appData;}

    @Override
    protected Object doInBackground(Object[] params) {
        return saveCategory(java.util.Arrays.copyOf(params, params.length, Category[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        onCategorySaved((Category)result);
    }

    /**
     * Only the first category is used. Returns null when none is given.
     */
    protected Category saveCategory(Category... params) {
        Category category = null;
        if (params != null && params.length > 0) {
            category = params[0];
        }
        if (category != null) {
            try {
                // A failed fetch is ignored. The category is still returned (success false), so
                // the in-memory update goes ahead.
                ArticleQueryTask.refreshCategoryTip(appData.context, category);
            } catch (Throwable tr) {
            }
            return category;
        }
        return null;
    }

    protected void onCategorySaved(Category categoryStub) {
        appData.updateCategory(categoryStub);
        // Cleared after updateCategory, even when the result is null.
        appData.categorySaving = false;
    }

    final AppData appData;
}
