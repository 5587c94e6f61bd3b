/*
 * Holds a context, a name, a value and a JSON payload together in public fields that the
 * constructor sets.
 */
package com.ss.android.framework.ads;

import android.content.Context;

import org.json.JSONObject;

public class ItemDao {
    public Context context;
    public String name;
    public String value;
    public JSONObject payload;

    public ItemDao(Context context, String name, String value, JSONObject payload) {
        this.context = context;
        this.name = name;
        this.value = value;
        this.payload = payload;
    }
}
