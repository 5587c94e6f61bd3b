/*
 * Handles URIs from a web page's JS bridge by host. updateCategory stores new category data,
 * clears the category's cached feed and database rows and acknowledges through the callback.
 * webview opens a browser screen configured from query flags, and categoryDetail opens the
 * subscribe detail screen. request performs a GET or POST off the main thread and sends the parsed
 * result, or an error object, back through the named callback and the optional SchemaCallback
 * listener. Source info given to the constructor is forwarded as ext_json to the screens it opens.
 */
package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleDbHelper;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.event.CategoryUpdateEvent;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.subscribe.SubscribeSourceDetailActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.network.api.ApiResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemaWebHandler extends BaseJsBridge {
    /**
     * Optional; while it is null, results only go back to the page.
     */
    public SchemaCallback listener;

    public void setListener(SchemaCallback listener) {
        this.listener = listener;
    }

    public SchemaWebHandler(Context context, WebView webView, JSONObject sourceInfo) {
        super(context, webView, sourceInfo);
    }

    @Override
    protected void onUriHandled(Uri uri) {
        String host = uri.getHost();
        if ("updateCategory".equals(host)) {
            handleRefreshHeight(uri);
        } else if ("webview".equals(host)) {
            handleHideWidget(uri);
        } else if ("request".equals(host)) {
            handleTrackUri(uri);
        }else if("categoryDetail".equals(host)) {
            logJsMessage(uri);
        }
    }

    /**
     * Starts SubscribeSourceDetailActivity with the raw category and data query values, plus the
     * source info as ext_json when present. Nothing happens without an activity.
     */
    private void logJsMessage(Uri uri) {
        String category = getQueryParam(uri, "category");
        String data = getQueryParam(uri, "data");
        Context context = getActivity();
        if (context != null) {
            Intent intent = new Intent(context, SubscribeSourceDetailActivity.class);
            if (getSourceInfo() != null) {
                intent.putExtra("ext_json", getSourceInfo().toString());
            }
            intent.putExtra("category", category);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }
    }

    /**
     * Chooses the request method. An empty method or GET turns queryData from JSON into a flat map
     * for the GET call, and POST sends queryData unchanged as the body. Any other method fails at
     * once with the unknown-error message. Returns true in every case, including failures.
     */
    private boolean handleTrackUri(Uri uri) {
        String url = getQueryParam(uri, "url");
        String json = getQueryParam(uri, "queryData");
        String key = getQueryParam(uri, "key");
        String method = getQueryParam(uri, "method");
        String callback = getQueryParam(uri, "callback");

        if (StringUtils.isEmpty(method) || "GET".equalsIgnoreCase(method)) {
            try {
                Map<String, Object> params = new HashMap<>();
                // Malformed queryData throws JSONException here, which is reported through onError
                // without sending a request.
                JSONObject jsonObj = new JSONObject(json);

                Iterator it = jsonObj.keys();
                while (it.hasNext()) {
                    String keyObj = (String) it.next();
                    // optString gives the string form of every value, so queryData {"a":1} becomes
                    // the map entry a to "1".
                    String keyVal = jsonObj.optString(keyObj);
                    params.put(keyObj, keyVal);
                }

                requestAsync(true, url, key, callback, params, null);
            } catch (JSONException ex) {
                onError(callback, key);
            }
            return true;
        } else if ("POST".equalsIgnoreCase(method)) {
            requestAsync(false, url, key, callback, null, json);
            return true;
        }

        onError(callback, key);
        return true;
    }

    /**
     * Sends the whole response, with key already added by requestAsync, to the page callback and
     * then passes that key to the listener.
     */
    protected void onSuccess(String callback, JSONObject result) {
        dispatchDetailEvent(callback, result);
        if (listener != null) {
            listener.onResult(true, result.optString("key"), callback);
        }
    }

    /**
     * Every failure that is not a thrown request error uses the generic unknown-error string.
     */
    protected void onError(String callback, String key) {
        onFailure(callback, R.string.ss_error_unknown, key);
    }

    /**
     * Builds an object with key, message fail and error_message from the string resource, then
     * dispatches it. The string lookup needs an activity, so without one nothing is sent, not even
     * to the listener.
     */
    protected void onFailure(String callback, int msgRes, String key) {
        Context context = getActivity();
        if (context != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("key", key);
                result.put("message", "fail");
                result.put("error_message", context.getString(msgRes));
                dispatchDetailEvent(callback, result);

                if (listener != null) {
                    listener.onResult(false, key, callback);
                }
            } catch (Exception ex) {
                // Ignore
            }
        }
    }

    /**
     * Runs the GET or POST on the io scheduler and handles the reply on the main thread. A reply
     * succeeds only if it parses as JSON and ApiResponse.isApiSuccess accepts it; key is then
     * written into it before onSuccess. Unparseable or rejected replies go to onError. Always
     * returns true, and the outcome arrives later through the callbacks.
     */
    protected boolean requestAsync(boolean is_get, String url, String key, String callback,
            Map<String, Object> params, String json) {
        final String api = url;
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resultStr = null;

                try {
                    if (is_get) {
                        resultStr = FeedApi.getInstance()
                                .getFromUrl(api, params);
                    } else {
                        resultStr = FeedApi.getInstance()
                                .postToUrl(api, json);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onNext(resultStr);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onNext(String s) {

                        try {
                            JSONObject result = new JSONObject(s);
                            if (ApiResponse.isApiSuccess(result)) {
                                result.put("key", key);
                                onSuccess(callback, result);
                            } else {
                                SchemaWebHandler.this.onError(callback, key);
                            }
                        } catch (Exception ex) {
                            SchemaWebHandler.this.onError(callback, key);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Maps the throwable to a network error code and then to a string resource
                        // for the page.
                        int errorMessage = NetworkUtils.getErrorResId(NetworkUtils.getErrorCode(getActivity()
                                , throwable));
                        onFailure(callback, errorMessage, key);
                    }
                });

        return true;
    }

    /**
     * Acknowledges success to the page before doing any work. It then replaces the stored category
     * data and posts CategoryUpdateEvent. Finally it empties the feed list state stored under 1
     * for that category and deletes the category's database rows. Without an activity nothing is
     * done or sent.
     */
    private void handleRefreshHeight(Uri uri) {
        final Activity context = getActivity();
        if (context != null) {
            final String category = getQueryParam(uri, "category");
            String data = getQueryParam(uri, "data");
            String callback = getQueryParam(uri, "callback");

            try {
                JSONObject res = new JSONObject();
                res.put("message", "success");
                dispatchDetailEvent(callback, res);
            } catch (JSONException e) {
                Logger.logException(e);
            }

            final CategoryManager manager = CategoryManager.getInstance(context);
            manager.updateCategory(category, data);
            MessageBus.getInstance().post(new CategoryUpdateEvent(category));

            FeedListState feedListState = AppData.getInstance().getFeedListState(1, category);
            // The cleared state is written back, so the cached list for this category is empty.
            feedListState.items.clear();
            AppData.getInstance().putFeedListState(feedListState, 1, category);
            // Deletion runs through ThreadPoolRunner instead of on the calling thread.
            new ThreadPoolRunner() {
                @Override
                public void run() {
                    ArticleDbHelper articleDbHelper = ArticleDbHelper.getInstance(context);
                    articleDbHelper.clearCategory(category);
                }
            }.execute();
        }
    }

    /**
     * Opens the browser for webview URIs only when an activity is available and an intent could be
     * built.
     */
    private void handleHideWidget(Uri uri) {
        Context context = getActivity();
        if (context != null) {
            Intent intent = createWebviewIntent(context, uri);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns null when url is empty or an exception occurs, and always sets
     * bundle_user_webview_title. hide_navigation_bar, hide_more_button and allows_custom_fragment
     * are true only when getIntQueryParam returns 1. For url=x&hide_more_button=1 the intent has
     * data x, hide_more_button true and hide_navigation_bar false.
     */
    public Intent createWebviewIntent(Context context, Uri uri) {
        Intent intent = null;
        try {
            Intent i = new Intent(context, BrowserActivity.class);

            String url = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(url)) {
                i.setData(Uri.parse(url));

                i.putExtra("hide_navigation_bar", getIntQueryParam(uri, "hide_navigation_bar") == 1);
                int hide_more_button = getIntQueryParam(uri, "hide_more_button");
                i.putExtra("bundle_user_webview_title", true);
                i.putExtra("hide_more_button", hide_more_button == 1);
                i.putExtra("swipe_mode", 2);
                i.putExtra("allows_custom_fragment", getIntQueryParam(uri, "allows_custom_fragment") == 1);
                i.putExtra("show_toolbar", true);

                if (getSourceInfo() != null) {
                    i.putExtra("ext_json", getSourceInfo().toString());
                }

                String title = getQueryParam(uri, "title");
                if (!StringUtils.isEmpty(title)) {
                    i.putExtra("title", title);
                }

                String webviewTrackKey = uri.getQueryParameter("webview_track_key");
                if (!StringUtils.isEmpty(webviewTrackKey)) {
                    i.putExtra("webview_track_key", webviewTrackKey);
                }

                intent = i;
            }
        } catch (Exception ex) {
        }

        return intent;
    }
}
