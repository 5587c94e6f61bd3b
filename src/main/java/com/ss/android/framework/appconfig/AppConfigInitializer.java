/*
 * Callback that performs app configuration setup for a given Context.
 */
package com.ss.android.framework.appconfig;

import android.content.Context;

public interface AppConfigInitializer {
    void initialize(Context context);
}
