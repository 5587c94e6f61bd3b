package com.ss.android.application.article.category;

/**
 * Runnable wrapper that calls requestLocalLoad on the given manager.
 */
class RefreshRunnable implements Runnable {
    final CategoryManager manager;
    RefreshRunnable(CategoryManager m) { this.manager = m; }
    @Override public void run() { manager.requestLocalLoad(); }
}
