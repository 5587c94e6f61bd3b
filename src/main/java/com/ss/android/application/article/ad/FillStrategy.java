/*
 * Holds one ad slot's fill strategy: an ordered list of ad source codes and an is_first flag.
 * parse reads both from JSON and replaces priority only when a "sort" array is present; toJson
 * writes back only the sort array, which FillStrategyManager stores in preferences.
 */
package com.ss.android.application.article.ad;

import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告节点的填充策略
 */
public class FillStrategy {

    private static final String TAG = FillStrategy.class.getSimpleName();

    // 本节点广告来源的顺序
    public List<Integer> priority = new ArrayList<>();

    public boolean isFirst;

    /**
     * Handed out by FillStrategyManager.getStrategy for unknown keys; its priority list starts
     * empty and is shared by every such caller.
     */
    public static final FillStrategy DEFAULT = new FillStrategy();

    /**
     * A null object leaves the fields unchanged and returns true. A non-integer element in "sort"
     * throws mid-loop and returns false with priority already cleared and partly filled, e.g.
     * [1,"x",3] leaves [1].
     */
    public boolean parse(JSONObject object) {
        try {
            // 解析是否有广告来源策略字段
            if (null != object) {
                isFirst = object.optBoolean("is_first");

                JSONArray jsonArray = object.optJSONArray("sort");

                if (null != jsonArray) {
                    priority.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        priority.add(jsonArray.getInt(i));
                    }
                }
            }

            Logger.debug(TAG, "parse called," + toString());

        } catch (JSONException e) {
            Logger.warn(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns false when the text is not a JSON object; otherwise the result of parse(JSONObject).
     */
    public boolean parse(String strategy) {
        try {
            JSONObject object = new JSONObject(strategy);
            return parse(object);
        } catch (JSONException e) {
            Logger.warn(TAG, e.toString());
        }
        return false;
    }

    @Override
    public String toString() {
        String s = "priority-->"+ priority + ", isFirst-->" + isFirst;
        return "" + s;
    }

    /**
     * isFirst is not written, so a strategy restored from this text gets isFirst false.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Integer i : priority) {
                jsonArray.put(i.intValue());
            }
            jsonObject.put("sort", jsonArray);
        } catch (JSONException e) {
            Logger.warn(TAG, e.toString());
        }

        Logger.debug(TAG, "dump-->"+jsonObject.toString());

        return jsonObject.toString();
    }
}
