package com.ss.android.application.article.share;

import android.app.Activity;

import com.f.a.a.a.a_2;
import com.ss.android.application.app.appdata.AppData;

/**
 * Holds the activity, loader and AppData instance, and defines no behavior of its own.
 */
public class ShareHelper {
    private Activity activity;
    private AppData appManager;
    private a_2 loader;

    public ShareHelper(Activity activity, a_2 loader) {
        this.activity = activity;
        this.loader = loader;
        appManager = AppData.getInstance();
    }
}
