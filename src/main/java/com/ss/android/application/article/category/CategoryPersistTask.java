/*
 * Writes the manager's serialized category list to the "category" preferences under
 * category_list_v2 on a pool thread. Holding the manager's monitor during serialization keeps code
 * that synchronizes on the manager from changing it mid-write.
 */
package com.ss.android.application.article.category;

import android.content.SharedPreferences;

import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.compat.SharedPreferencesCompat;

class CategoryPersistTask extends ThreadPoolRunner {
    final CategoryManager manager;
    CategoryPersistTask(CategoryManager m) { super(); this.manager = m; }
    @Override public void run() {
        synchronized (manager) {
            SharedPreferences.Editor editor = manager.context
                    .getSharedPreferences("category", 0).edit();
            editor.putString("category_list_v2", manager.serializeCategories());
            SharedPreferencesCompat.applyEditor(editor);
        }
    }
}
