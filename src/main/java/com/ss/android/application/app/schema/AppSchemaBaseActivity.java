/*
 * Routes deep-link URIs into and out of the app. The static helpers rewrite alternate schemes to
 * the process-specific scheme, decide whether a scheme belongs to the app, and send a URL string
 * to one of several targets: the in-app browser, the market, the schema activity, an external
 * handler or a backup package. As an activity, it reads a URI from an open_url extra or from the
 * intent data, reports notification clicks and stores the host and path. It then starts an intent
 * for a few known hosts, or otherwise calls the subclass's fallback page, and finishes itself.
 * onCreate sets the fields that parseUri, createCommonIntent and the query-parameter getters read,
 * so those helpers only work once a non-null uri is stored.
 */
package com.ss.android.application.app.schema;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.appconfig.AppConfigManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.List;

public abstract class AppSchemaBaseActivity extends BaseActivity {
    /**
     * Set once in onCreate, from the open_url extra or from the intent data. The activity finishes
     * early if neither yields a value, so later helpers assume it is non-null.
     */
    protected Uri uri;
    /**
     * True when the intent carried is_from_self, which openUrl sets. startCommonActivity then
     * leaves out FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean isFromSelf = false;
    protected Bundle appendExtra;
    protected String host;
    protected String path;
    protected boolean isFromNotification = false;
    /**
     * Notification origin code from msg_from. -1 means it was absent, and only 1, 2 and 3 trigger
     * a report.
     */
    protected int msgFrom = -1;
    protected String pushExtra = null;

    protected SpipeData appConfig;

    /**
     * The app's own scheme is the literal snssdk plus the current process name; a process named
     * abc gives snssdkabc. isAppScheme compares against this value.
     */
    public static String getSchemePrefix() {
        return "snssdk" + AppConfigManager.getProcessName();
    }

    public static String normalizeScheme(String url) {
        if(!StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String our_scheme = "snssdk" + AppConfigManager.getProcessName();
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    // The substring keeps everything after the scheme, including the ://
                    // separator, so only the scheme itself changes.
                    url = our_scheme + url.substring(scheme.length());
                }
            } catch (Exception e) {
            }
        }
        return url;
    }

    /**
     * Convenience form with no backup package and no extra bundle.
     */
    public static boolean openUrl(Context context, String uriStr) {
        return openUrl(context, uriStr, null, null);
    }

    /**
     * Tries targets in a fixed order and starts the first match. http URLs open the in-app
     * browser, app-scheme webview links open the browser built from the url query parameter, and
     * gp links open the market. Other app-scheme links go to the activity class from AppData, and
     * anything else goes to an ACTION_VIEW handler and then to a camp.sdk action. If none applies,
     * backupUriStr is used as a package to launch. Returns false for a null context or when
     * nothing matched.
     */
    public static boolean openUrl(Context context, String uriStr, String backupUriStr, Bundle appendExtra) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        try {
            Intent intent;
            if (!StringUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);

                // Checked before any scheme test, so http links never reach the app-scheme or
                // external-handler branches.
                if(AppUtils.isHttpUrl(uriStr)) {
                    result = true;
                    intent = new Intent(context, BrowserActivity.class);
                    intent.setData(uri);
                    intent.putExtra("swipe_mode", 2);
                    context.startActivity(intent);

                    return true;
                }

                String scheme = uri.getScheme();
                boolean isAppScheme = isAppScheme(scheme);

                String host = uri.getHost();
                // createBrowserIntent gives null when the url query parameter is empty. The link
                // still counts as handled and true is returned without starting anything.
                if(isAppScheme && "webview".equals(host)) {
                    result = true;
                    Intent i = createBrowserIntent(context, uri);

                    if(i != null) {
                        i.putExtra("swipe_mode", 2);
                        context.startActivity(i);
                    }

                    return true;
                }

                // Matches any scheme that begins with gp, or the gp host on an app scheme.
                if((scheme != null && scheme.startsWith("gp")) || (isAppScheme && "gp".equals(host))) {
                    AppUtils.openMarket(context);
                    return true;
                }

                // All remaining app-scheme links go to the activity class that AppData reports. If
                // that class is null, nothing starts but true is still returned.
                if (isAppScheme) {
                    result = true;
                    Class activity = AppData.getInstance().getAdsAppActivityClass();
                    if(activity != null) {
                        intent = new Intent(context, activity);
                        intent.setData(uri);
                        intent.putExtra("is_from_self", true);

                        if (appendExtra != null) {
                            intent.putExtra("append_extra", appendExtra);
                        }

                        context.startActivity(intent);
                    }
                    return true;
                }

                // Non-app schemes go to whatever external activity resolves ACTION_VIEW, with the
                // raw string passed in open_url.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (AppUtils.isIntentAvailable(context, intent)) {
                    result = true;
                    intent.putExtra("open_url", uriStr);
                    context.startActivity(intent);
                    return true;
                }

                // Reached only for schemes that are not the app's own. A snssdk-prefixed scheme is
                // retried as the custom action com.ss.android.camp.sdk.<scheme>, and onCreate
                // recognises that action prefix and reads open_url.
                if (scheme != null && scheme.startsWith("snssdk")) {
                    intent = new Intent("com.ss.android.camp.sdk." + scheme);
                    if (AppUtils.isIntentAvailable(context, intent)) {
                        result = true;
                        intent.putExtra("open_url", uriStr);
                        context.startActivity(intent);
                        return true;
                    }
                }
            }

            // backupUriStr is treated as a package name. If it is empty or not installed, result
            // is returned, and it is still false at this point.
            if (StringUtils.isEmpty(backupUriStr)) {
                return result;
            }

            if (!AppUtils.isInstalledApp(context, backupUriStr)) {
                return result;
            }

            result = true;
            intent = AppUtils.getLaunchIntentForPackage(context, backupUriStr);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // true only when the failure happened while launching a chosen target
            return result;
        }

    }

    /**
     * True only for sslocal or for an exact match with getSchemePrefix(); null or empty input
     * gives false. localsdk is not accepted here, although normalizeScheme rewrites it.
     */
    public static boolean isAppScheme(String scheme) {
        boolean result = false;
        if (!StringUtils.isEmpty(scheme)) {
            if ("sslocal".equals(scheme)) {
                result = true;
            } else {
                String schema_scheme = getSchemePrefix();
                if (!StringUtils.isEmpty(schema_scheme) && schema_scheme.equals(scheme)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only logs the task id. A new intent does not re-run the routing done in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.isDebugEnabled()) {
            Logger.debug("AdsAppBaseActivity", "onNewIntent start task_id = " + getTaskId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.isDebugEnabled()) {
            Logger.debug("AdsAppBaseActivity", "onCreate start task_id = " + getTaskId());
        }

        appConfig = SpipeData.getInstance();

        Intent intent = getIntent();
        // Without an intent there is nothing to route, so the activity closes itself.
        if (intent == null) {
            if (!isFinishing()) finish();
            return;
        }

        String action = intent.getAction();
        // Both extras are read before the URI, so they apply whichever source supplies it.
        isFromSelf = intent.getBooleanExtra("is_from_self", false);
        appendExtra = intent.getBundleExtra("append_extra");

        // Intents from openUrl's camp.sdk branch carry the link in open_url rather than in the
        // data, so that extra takes precedence. The action must start with the prefix (indexOf ==
        // 0).
        if (!StringUtils.isEmpty(action) && action.indexOf("com.ss.android.camp.sdk.") == 0) {
            String openUrl = intent.getStringExtra("open_url");
            if (!StringUtils.isEmpty(openUrl)) {
                uri = Uri.parse(openUrl);
            }
        }

        // Falls back to the intent data when open_url was absent or unused.
        if (uri == null) {
            uri = intent.getData();
        }

        if (uri == null) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // msg_from picks which click event is reported with the push extra payload. Other codes,
        // including the -1 default, report nothing, and exceptions are swallowed so routing still
        // goes ahead.
        isFromNotification = intent.getBooleanExtra("from_notification", false);
        if (isFromNotification) {
            try {
                msgFrom = intent.getIntExtra("msg_from", -1);
                pushExtra = intent.getStringExtra("message_push_extra");

                switch (msgFrom) {
                    case 1:
                        MessageShowHandler.reportEvent(this, "Push Notify Click", pushExtra);
                        break;
                    case 2:
                        MessageShowHandler.reportEvent(this, "Push Alert Click", pushExtra);
                        break;
                    case 3:
                        MessageShowHandler.reportEvent(this, "Push Window Click", pushExtra);
                        break;
                }
            } catch (Exception ex) {
                // Ignore
            }
        }

        // parseUri must run first, because createCommonIntent branches on the host it stores.
        parseUri();
        launchOrFallback();

        if (Logger.isDebugEnabled()) {
            Logger.debug("AdsAppBaseActivity", "onCreate end");
        }
        // The activity only dispatches: it finishes whether the target or the fallback page was
        // started.
        finish();
    }

    /**
     * Reads up to two recent tasks and looks for the one whose id equals this activity's task. It
     * compares the package of that task's base component with this app's package. A missing match,
     * null data or any exception all give false.
     */
    protected boolean isTaskFromOtherApp() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> appTasks = activityManager.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (appTasks != null) {
                for (ActivityManager.RecentTaskInfo task : appTasks) {
                    if (task.id == getTaskId() && task != null && task.baseIntent != null && task.baseIntent.getComponent() != null) {
                        String curPackageName = getPackageName();
                        ComponentName component = task.baseIntent.getComponent();
                        if (!curPackageName.equals(component.getPackageName())) {
                            // Case 1: started from other app
                            return true;
                        }
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            // Ignore
        }
        return false;
    }

    /**
     * Subclass hook; the base version handles nothing and returns false.
     */
    protected boolean handleUri(Uri uri) {
        return false;
    }

    /**
     * Called by launchOrFallback when no intent exists for the host or when starting it threw.
     */
    protected abstract void openFallbackPage();

    /**
     * Copies host and path from uri, which onCreate has already checked for null.
     */
    private void parseUri() {
        host = uri.getHost();
        path = uri.getPath();
    }

    private void launchOrFallback() {
        if (!startCommonActivity()) {
            openFallbackPage();
        }
    }

    /**
     * True only when createCommonIntent produced an intent and startActivity did not throw. A
     * launch exception is swallowed and reported as false, which leads to the fallback page.
     */
    private boolean startCommonActivity() {
        Intent intent;
        if (Logger.isDebugEnabled()) {
            Logger.debug("AdsAppBaseActivity", "startCommonActivity start");
        }

        boolean result = false;
        intent = createCommonIntent();
        if (intent != null) {
            // Passes from_notification on to the target activity.
            if (isFromNotification) {
                intent.putExtra("from_notification", true);
            }
            try {
                // Only links that did not come from openUrl start the target with
                // FLAG_ACTIVITY_NEW_TASK.
                if (!isFromSelf) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                startActivity(intent);
                result = true;
            } catch (Exception ex) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * Maps the host to an intent. An empty host relaunches this package's launch intent, and
     * feedback opens FeedbackActivity with my_option_only and the app key. webview builds a
     * browser intent, which is null without a url, and gp opens this package's market page. Any
     * other host returns null, which sends control to openFallbackPage.
     */
    private Intent createCommonIntent() {
        Intent intent = null;

        if(StringUtils.isEmpty(host)) {
            intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
        }

        else if("feedback".equals(host)) {
            intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("my_option_only", true);
            intent.putExtra("key_appkey", AppData.getInstance().getAppKey());
        } else if ("webview".equals(host)) {
            intent = createBrowserIntent(this, uri);
        } else if ("gp".equals(host)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        }

        return intent;
    }

    /**
     * Builds a BrowserActivity intent from the url query parameter, or returns null when it is
     * empty or any exception occurs. rotate=1 requests landscape and no_hw=1 sets the
     * no-acceleration extra. title and webview_track_key are copied only when non-empty; for
     * url=x&rotate=1 the data is x with landscape orientation.
     */
    public static Intent createBrowserIntent(Context context, Uri uri) {
        Intent intent = null;
        try {
            Intent i = new Intent(context, BrowserActivity.class);

            String url = uri.getQueryParameter("url");
            if(!StringUtils.isEmpty(url)) {
                boolean isRotate = uri == null ? false : isTrueParam(uri.getQueryParameter("rotate"));
                boolean isNoHardwareAccelerated = uri == null ? false : isTrueParam(uri.getQueryParameter("no_hw"));
                i.setData(Uri.parse(url));
                i.putExtra("swipe_mode", 2);
                i.putExtra("show_toolbar", true);
                if(isRotate)
                    i.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                if(isNoHardwareAccelerated) {
                    i.putExtra("bundle_no_hw_acceleration", isNoHardwareAccelerated);
                }

                String title = uri.getQueryParameter("title");
                if(!StringUtils.isEmpty(title)) {
                    i.putExtra("title", title);
                }

                String webviewTrackKey = uri.getQueryParameter("webview_track_key");
                if(!StringUtils.isEmpty(webviewTrackKey)) {
                    i.putExtra("webview_track_key", webviewTrackKey);
                }

                intent = i;
            }
        } catch (Exception ex) {}

        return intent;
    }

    /**
     * -1 doubles as the not-found marker, so a query value of exactly -1 also yields defaultValue.
     */
    protected long getLongOrDefault(String name, long defaultValue) {
        long result = getLongParam(name);
        if(result != -1) {
            return result;
        }
        return defaultValue;
    }

    /**
     * Missing or non-numeric values make Long.valueOf throw, and the exception is swallowed. id=42
     * gives 42, while id=abc gives -1.
     */
    protected long getLongParam(String name) {
        long result = -1;
        try {
            result = Long.valueOf(uri.getQueryParameter(name));
        } catch (Exception ex) {
            // Ignore
        }
        return result;
    }

    /**
     * As with the long variant, a real value of -1 cannot be told apart from an absent one.
     */
    protected int getIntOrDefault(String name, int defaultValue) {
        int result = getIntParam(name);
        if(result != -1) {
            return result;
        }
        return defaultValue;
    }

    /**
     * Parse failures and absent parameters both give -1.
     */
    protected int getIntParam(String name) {
        int result = -1;
        try {
            result = Integer.valueOf(uri.getQueryParameter(name));
        } catch (Exception ex) {
            // Ignore
        }
        return result;
    }

    protected String getStringParam(String name) {
        return StringUtils.getParameterString(uri, name);
    }

    /**
     * Only the exact string 1 counts as true; true, yes and 2 are all false.
     */
    protected static boolean isTrueParam(String value) {
        if(StringUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.isDebugEnabled()) {
            Logger.debug("AdsAppBaseActivity", "onPause start task_id = " + getTaskId());
        }
    }
}
