/*
 * Opens the target of a deferred app link that the Facebook SDK fetches, using
 * AdsAppActivity.openUrl with the stored context. The current activity from AppData decides the
 * route: during the splash or interest-selection screens the URL is also saved as the splash
 * schema and opened with an instant_execute=0 flag. A null result or a link without a target URI
 * opens nothing.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.applinks.AppLinkData;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.splash.InterestSelectActivity;
import com.ss.android.application.app.splash.SplashActivityBase;
import com.ss.android.utils.kit.Logger;

class DeferredDeepLinkHandler implements AppLinkData.CompletionHandler {
    final FacebookManager owner;
    final Context context;

    DeferredDeepLinkHandler(FacebookManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (appLinkData == null) {
            Log.d("Facebook", "Null! Fetch Deferred Deep Linking");
            return;
        }
        Uri targetUri = appLinkData.getTargetUri();
        if (targetUri != null) {
            Log.d("Facebook", "Fetch Deferred Deep Linking : " + targetUri.toString());
            String url = targetUri.toString();
            Logger.d(FacebookManager.platformName, "fetchDeferredAndRedirect, url-->" + url);

            Activity activity = AppData.getInstance().getCurrentActivity();

            // While the splash flow is showing, remember the link and open it later
            if ((activity instanceof SplashActivityBase) || (activity instanceof InterestSelectActivity)) {
                // The URL is saved before the flag is added, so the stored copy stays unchanged.
                // The separator keeps the query valid: a URL without '?' gains
                // '?instant_execute=0', and one that already has a query gains
                // '&instant_execute=0'.
                AppData.getInstance().setSplashSchema(url);
                url += (url.contains("?") ? "&" : "?") + "instant_execute=0";
            }

            AdsAppActivity.openUrl(context, url);
        }
    }
}
