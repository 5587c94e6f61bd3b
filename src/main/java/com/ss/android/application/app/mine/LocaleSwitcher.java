/*
 * Changes the app locale in one fixed sequence. It stores the locale, updates the resource
 * configuration, broadcasts the local exit action, and resets AppContext and analytics. It then
 * pushes the locale to the network clients and requests fresh categories and subscriptions.
 * Finally it clears the cached data, including the database through LocaleRefreshTask, and
 * relaunches the app's launch activity.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.network.ApiClient;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;

import java.util.Locale;

/**
 * Switch the locale and restart App.
 */

public class LocaleSwitcher {
    public static void switchLocale(Context context, Locale locale) {
        // Locale.equals compares language, country and variant, so a locale that differs only in
        // country still causes a switch.
        if (locale.equals(AppData.getInstance().getLocale())) { // same locale
            return;
        }
        AppData.getInstance().setLocale(locale);

        Configuration c = context.getResources().getConfiguration();
        c.locale = locale;
        context.getResources().updateConfiguration(c, context.getResources().getDisplayMetrics());

        Intent intent = new Intent("com.ss.android.common.app.action.exit_app");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


        // reset important caches
        AppContext.getInstance(context).clearCache();
        AppContext.getInstance(context).setLocale(locale);
        AnalyticsManager.flush();

        // set to network
        NetworkUtils.setLocale(locale);
        // The network layers get the new locale before the category and subscription requests, so
        // those requests use it.
        ApiClient.setLocale(locale);
        AppContext.getInstance(context).refresh(true, true);

        CategoryManager.getInstance(context).requestCategories(false);
        SubscribeManager.getInstance().refreshSubscriptions(true);
        resetCaches(context);
        restartApp(context);
    }

    private static void resetCaches(Context context) {
        AppData.getInstance().resetData();
        CategoryManager.getInstance(context).reset();
        ThreadPoolRunner.executeCached(new LocaleRefreshTask(context));
    }

    private static void restartApp(Context context) {
        Intent intent = null;
        try {
            // A failed relaunch is only logged, so the locale change stays in place even if no
            // activity starts.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
