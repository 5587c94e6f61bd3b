package com.ss.android.application.article.category;

/**
 * One refresh-tip request for a category and its answer: ArticleQueryTask.refreshCategoryTip fills
 * success, tip, tipDuration and tipText.
 */
public class Category {
    public String categoryId;
    public long minBehotTime;
    public boolean success;
    public String tip;
    public long tipDuration;
    public String tipText;
}
