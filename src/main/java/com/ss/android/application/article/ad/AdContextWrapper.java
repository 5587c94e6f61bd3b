package com.ss.android.application.article.ad;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the ad SDKs are handed: the application context behind a wrapper of our own.
 */
public class AdContextWrapper extends ContextWrapper {
    public AdContextWrapper(Context base) {
        super(base);
    }
}
