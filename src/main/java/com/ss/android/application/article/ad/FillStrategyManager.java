/*
 * Process-wide registry of FillStrategy objects keyed by placement, backed by the
 * "sp_fill_strategy" preferences file. loadAll builds one strategy per AdCache.PLACEMENT_TYPES
 * entry from its stored JSON, or from a default sort of [1,2,3]. putStrategy replaces an entry and
 * persists every entry through saveAll, at most once per two minutes. getStrategy falls back to
 * FillStrategy.DEFAULT for keys never loaded or put.
 */
package com.ss.android.application.article.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.article.ad.cache.AdCache;
import com.ss.android.utils.compat.SharedPreferencesCompat;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class FillStrategyManager {

    private static final String TAG = FillStrategyManager.class.getSimpleName();
    private static volatile FillStrategyManager instance = null;
    private Map<String, FillStrategy> strategies = new HashMap<>();
    private Context context = null;

    private long lastSaveTime;

    /**
     * Double-checked lazy singleton; only the first call's context is used, and only its
     * application context is kept.
     */
    public static FillStrategyManager getInstance(Context context) {
        if (null == instance) {
            synchronized (FillStrategyManager.class) {
                if (null == instance) {
                    instance = new FillStrategyManager(context);
                }
            }
        }

        return instance;
    }

    private FillStrategyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Used for placements with no stored entry; parse yields priority [1,2,3] and isFirst false.
     */
    private final String defaultStrategyJson = "{\"sort\":[1,2,3]}";

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_fill_strategy", Context.MODE_PRIVATE);
    }

    public void loadAll() {

        SharedPreferences spUnitInfo = getPrefs();

        Map<String, ?> all = spUnitInfo.getAll();

        for (String key : AdCache.PLACEMENT_TYPES) {

            Object o = all.get(key);

            // Stored values under placement keys must be strings, as saveAll writes them; they are
            // cast directly.
            String json = (null != o) ? (String)o : defaultStrategyJson;

            FillStrategy strategy = new FillStrategy();
            strategy.parse(json);

            strategies.put(key, strategy);
        }
    }

    /**
     * Writes every map entry, including keys added by putStrategy outside PLACEMENT_TYPES, and
     * commits through SharedPreferencesCompat.applyEditor.
     */
    public void saveAll() {

        SharedPreferences spFillStrategy = getPrefs();

        SharedPreferences.Editor editor = spFillStrategy.edit();

        for (String unitId : strategies.keySet()) {
            FillStrategy strategy = strategies.get(unitId);

            Logger.debug(TAG, "strategy-->"+strategy.toString());

            editor.putString(unitId, strategy.toJson());
        }

        SharedPreferencesCompat.applyEditor(editor);
    }

    public FillStrategy getStrategy(String forKey) {

        FillStrategy strategy = strategies.get(forKey);

        strategy = (null == strategy) ? FillStrategy.DEFAULT : strategy;

        return strategy;
    }

    public void putStrategy(String key, FillStrategy strategy) {

        // Modifies the caller's object before storing it.
        strategy.isFirst = false;

        strategies.put(key, strategy);

        // 有变化时保存到sp，至多每两分钟一次
        long now = System.currentTimeMillis();

        // Saves only when more than 120,000 ms have passed since the last save; lastSaveTime
        // starts at 0, so the first put always saves. A change inside the window stays in memory
        // until a later put or an explicit saveAll.
        if ((now - lastSaveTime) > 120 * 1000L) {
            saveAll();
            lastSaveTime = now;
        }
    }
}
