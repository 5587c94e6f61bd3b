/*
 * Writes one serialized string under the preference key for a list id, in the background.
 * CategoryManager.saveCategoryList creates a fresh task for each save and passes the JSON id
 * array. A list id with no key, a missing value or a null value writes nothing. The write locks
 * the manager, like the fetch and read paths.
 */
package com.ss.android.application.article.category;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class SaveCategoryTask extends AsyncTask {

    final CategoryManager manager;
    private String prefKey;

    public SaveCategoryTask(CategoryManager manager, Integer listId) {
        this.manager = manager;
        // Resolved once here. prefKeyFor returns null for list 4 and for unknown ids.
        this.prefKey = manager.prefKeyFor(listId);
    }

    protected Void save(String... values) {
        if (StringUtils.isEmpty(prefKey) || values == null || values.length <= 0) {
            return null;
        }

        String value = values[0];
        if (value == null)
            return null;

        synchronized (manager) {
            SharedPreferences.Editor editor = manager.context.getSharedPreferences(
                    "category", 0).edit();
            editor.putString(prefKey, value);
            SharedPreferencesCompat.applyEditor(editor);

            Logger.debug("CategoryManager", "SaveTask, key-->" + prefKey + ", value-->" + value);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] aobj)
    {
        // Copies the generic AsyncTask parameters into a String array. A non-String argument makes
        // Arrays.copyOf throw.
        return save(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

}
