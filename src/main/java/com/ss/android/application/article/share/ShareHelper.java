/*
 * Holds an activity, an arbitrary loader object and the shared AppData instance taken at
 * construction, and defines no behaviour that uses them.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.appdata.AppData;

public class ShareHelper {
    private Activity activity;
    private AppData appManager;
    private Object loader;

    public ShareHelper(Activity activity, Object loader) {
        this.activity = activity;
        this.loader = loader;
        appManager = AppData.getInstance();
    }
}
