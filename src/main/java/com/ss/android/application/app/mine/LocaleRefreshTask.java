/*
 * Clears the stored articles and the category list from ArticleDbHelper; LocaleSwitcher schedules
 * it on ThreadPoolRunner after a locale change.
 */
package com.ss.android.application.app.mine;

import android.content.Context;

import com.ss.android.application.app.appdata.ArticleDbHelper;

final class LocaleRefreshTask implements Runnable {
    final Context context;
    LocaleRefreshTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        dbHelper.clearArticleData();
        dbHelper.clearCategoryList();
    }
}
