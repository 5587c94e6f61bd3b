/*
 * Keeps the last-read cell per category in memory and persists the whole map as a JSON array
 * string under one SharedPreferences key. The map is loaded once when the store is built, and
 * every set or clear updates it and rewrites the full string. The store is a weakly held
 * singleton, so once no caller keeps it, the next getInstance rebuilds it from preferences.
 */
package com.ss.android.application.article.feed;

import android.content.SharedPreferences;

import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * store last read.
 */
public class LastReadStore {

    private static WeakReference<LastReadStore> instance;
    private static Object lock = new Object();

    private SharedPreferences preferences;

    private HashMap<String /* categoryId */, LastReadEntry> lastReadMap;

    private LastReadStore(SharedPreferences preference) {
        this.preferences = preference;
        loadFromPreferences();
    }

    /**
     * The preferences argument is used only when a new store is built; while an instance is alive,
     * later calls get it whatever preferences they pass. The lock and second check make concurrent
     * first calls build one store.
     */
    public static LastReadStore getInstance(SharedPreferences preference) {
        LastReadStore store = instance == null ? null : instance.get();
        if (store == null) {
            synchronized (lock) {
                store = instance == null ? null : instance.get();
                if (store == null) {
                    store = new LastReadStore(preference);
                    instance = new WeakReference<>(store);
                }
            }
        }
        return store;
    }

    private void loadFromPreferences() {
        String serializedStr = preferences.getString("sp_key_last_read", "");
        lastReadMap = parseAll(serializedStr);
        // parseAll returns null for an empty string, an empty array or bad JSON, so the map is
        // never null after loading.
        if (lastReadMap == null) {
            lastReadMap = new HashMap<>();
        }
    }

    private static String serializeAll(HashMap<String, LastReadEntry> lastReadMap2) {
        if (lastReadMap2 == null || lastReadMap2.size() == 0) {
            return "";
        }

        JSONArray jl = new JSONArray();
        // Values cleared to null and entries with time 0 make toJson return null and are left out,
        // so a map holding only such values serializes to "[]" rather than "".
        for (LastReadEntry e : lastReadMap2.values()) {
            JSONObject js = LastReadEntry.toJson(e);
            if (js != null) {
                jl.put(js);
            }
        }

        String ret = jl.toString();
        Logger.info("LastReadDataManager", "serilizeAll:" + ret);
        return ret;
    }

    private static HashMap<String, LastReadEntry> parseAll(String serializedStr) {
        Logger.info("LastReadDataManager", "parseAll:" + serializedStr);
        if (StringUtils.isEmpty(serializedStr)) {
            return null;
        }

        HashMap<String, LastReadEntry> linkedMap = null;

        try {
            JSONArray jl = new JSONArray(serializedStr);
            int len = jl.length();
            if (len == 0) {
                return linkedMap;
            }

            linkedMap = new HashMap<>();
            for (int i = 0; i < len; i++) {
                LastReadEntry entry = LastReadEntry.fromJson(jl.getJSONObject(i));
                if (entry != null) {
                    // A later array element with the same category id replaces an earlier one.
                    linkedMap.put(entry.categoryId, entry);
                }
            }

            Logger.info("LastReadDataManager", "解析成功,有 " + linkedMap.size() + " 个元素");
            return linkedMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public LastReadEntry getLastRead(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return null;
        }

        return lastReadMap.get(categoryId);
    }

    public void setLastRead(String categoryId, long time, String cellKey) {
        // A time of 0 passes this check but toJson rejects it, so such an entry stays in memory
        // for this process but is not written to preferences.
        if (StringUtils.isEmpty(categoryId)
                || StringUtils.isEmpty(cellKey)
                || time < 0) {
            return;
        }

        Logger.info("LastReadDataManager",
                "setLastestReadCell;category:" + categoryId + ";readTime:" + time + ";cellKey:"
                        + cellKey);
        //存入内存
        LastReadEntry lastReadEntry = new LastReadEntry();
        lastReadEntry.time = time;
        lastReadEntry.cellKey = cellKey;
        lastReadEntry.categoryId = categoryId;
        lastReadMap.put(categoryId, lastReadEntry);

        //保存到持久层
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_last_read", serializeAll(lastReadMap));
        SharedPreferencesCompat.applyEditor(editor);
    }

    public void clearLastRead(String categoryId) {
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }

        Logger.info("LastReadDataManager", "clearLastReadCell:" + categoryId);
        //存入内存
        if (lastReadMap.containsKey(categoryId)) {
            // The key stays with a null value, so getLastRead returns null and serializeAll omits
            // it; preferences are rewritten even when the category was unknown.
            lastReadMap.put(categoryId, null);
        }

        //保存到持久层
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_last_read", serializeAll(lastReadMap));
        SharedPreferencesCompat.applyEditor(editor);
    }
}
