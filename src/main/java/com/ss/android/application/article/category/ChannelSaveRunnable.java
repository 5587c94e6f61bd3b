/*
 * Runs fetchCategories for one request while holding the manager's lock object, so such fetches
 * never overlap.
 */
package com.ss.android.application.article.category;

class ChannelSaveRunnable implements Runnable {
    final CategoryManager manager;
    final CategoryRequest item;
    ChannelSaveRunnable(CategoryManager m, CategoryRequest i) { this.manager = m; this.item = i; }
    @Override public void run() {
        synchronized (manager.lock) {
            manager.fetchCategories(item);
        }
    }
}
