package com.ss.android.application.article.category;

/**
 * One refresh-tip query for a category: the request (categoryId, minBehotTime) and the answer
 * ArticleQueryTask.refreshCategoryTip fills in (success, tip, tipDuration, tipText).
 */
public class Category {
    public String categoryId;
    public long minBehotTime;
    public boolean success;
    public String tip;
    public long tipDuration;
    public String tipText;
}
