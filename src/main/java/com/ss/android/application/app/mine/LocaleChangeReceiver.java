/*
 * On any broadcast it receives, takes the locale held by AppData, writes it into the context's
 * resource configuration, and stores it back into AppData. Applying the configuration makes later
 * resource lookups through this context use that locale.
 */
package com.ss.android.application.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ss.android.application.app.appdata.AppData;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Configuration config = context.getResources().getConfiguration();
        AppData appData = AppData.getInstance();
        Locale systemLocale = appData.getLocale();
        config.locale = systemLocale;
        appData.setLocale(systemLocale);
        Resources resources = context.getResources();
        // Without updateConfiguration, changing config.locale alone would not affect string or
        // resource lookups.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
