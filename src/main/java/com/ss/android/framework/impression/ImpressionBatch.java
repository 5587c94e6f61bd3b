/*
 * Carries one recorder's collected stats for a session; isValid needs a non-empty source and at
 * least one item.
 */
package com.ss.android.framework.impression;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;

public class ImpressionBatch {
    public String source;
    public int type;
    public JSONArray items;
    public long time;

    public boolean isValid() {
        return !StringUtils.isEmpty(source) && items != null && items.length() > 0;
    }
}
