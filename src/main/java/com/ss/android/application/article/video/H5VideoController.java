/*
 * Plays an article's video inside a WebView page and turns page signals into playback statistics
 * and fullscreen changes. attachPlayer must run first: it holds the activity weakly, creates the
 * stats listener and builds the WebView. loadVideo then attaches the WebView to the root view, and
 * tryPlay loads the article url. The page reports play, pause and error through custom-scheme
 * urls, which shouldOverrideUrl intercepts and handleVideoUri passes to the stats listener.
 * Fullscreen starts from the page's custom view and ends through release() or exitFullscreen.
 * release(boolean) destroys the WebView, so playing again needs a new attachPlayer.
 */
package com.ss.android.application.article.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.browser.CacheWebViewClient;
import com.ss.android.application.app.browser.DetailChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.gallery.DetailWebCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebKitCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class H5VideoController implements DetailWebCallback, VideoPlayer {
    private static final String TAG = H5VideoController.class.getSimpleName();
    private Context context;
    private SSWebView webView;
    private DetailChromeClient chromeClient;
    private DetailWebViewClient webViewClient;
    private View loadingCover;
    private View retryLayout;
    private View wrapperView;
    private GifStatsListener listener;
    /**
     * The value is 1 while a load is in progress or playing, 2 after stop, pause or release, and 3
     * after a page error. Only 1 makes isPlaying true.
     */
    private int playState;
    private Article article;
    private ViewGroup rootView;
    private String currentUrl;
    private BaseJsBridge jsBridge;
    /**
     * The activity is held weakly so the controller does not keep it alive. release(boolean)
     * clears this reference, after which isActivityGone is true.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup fullscreenContainer;
    /**
     * This holds the page's fullscreen view while it is shown. A non-null value means a custom
     * view is up, and further show requests are refused.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenListener customViewListener;
    private boolean fullscreen;
    private int videoWidth;
    private int videoHeight;

    /**
     * This helper receives the page start, page finish, error and navigation notifications.
     */
    private WapStatHelper pageCallbacks = new WapStatHelper();

    @SuppressLint("SetJavaScriptEnabled")
    private void initVideoWebView(Context context, JSONObject settings) {
        // The wrapper is inflated without a parent; loadVideo attaches it to the root view.
        wrapperView = LayoutInflater.from(context).inflate(R.layout.h5_video_wrapper, null);
        webView = (SSWebView) wrapperView.findViewById(R.id.webview_video);
        loadingCover = wrapperView.findViewById(R.id.video_loading_cover);
        retryLayout = wrapperView.findViewById(R.id.video_retry_layout);
        // The loading cover stays up until onProgressChanged sees progress of 60 or more on a page
        // other than the black placeholder.
        ViewUtils.setViewVisibility(loadingCover, View.VISIBLE);

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the retry layout reruns the network check and the page load.
                tryPlay();
            }
        });
        chromeClient = new DetailChromeClient(this);
        webViewClient = new CacheWebViewClient(this, 2);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // This lets the page start media without a user tap.
        WebKitCompat.setMediaPlaybackRequiresUserGesture(webView.getSettings(), false);
        jsBridge = AppData.getInstance().createJsBridge(context, webView, settings);
    }

    private void releaseViews() {
        // The wrapper is detached before the WebView is destroyed, and every view reference is
        // dropped. After that, tryPlay returns early until attachPlayer builds new views.
        removeWrapperFromParent();
        if (webView != null) {
            webView.destroy();
        }
        wrapperView = null;
        webView = null;
        loadingCover = null;
        retryLayout = null;
        chromeClient = null;
        webViewClient = null;
        jsBridge = null;
        rootView = null;
        fullscreenContainer = null;
        customView = null;
    }

    public void onVideoPlay(String position) {
        if (listener != null) {
            listener.onPlaying();
        }
    }

    @Override
    public void stop2() {
        Logger.debug(TAG, "stop() called");
        playState = 2;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean playWhenPrepared, LeechListener listener) {
        // A missing root throws IllegalStateException, so attachPlayer or setRootView must come
        // first. A null article is ignored without an error.
        if (rootView == null) {
            throw new IllegalStateException("root view is null");
        }
        if (article == null) {
            return;
        }

        Logger.debug(TAG, "loadVideo");
        this.article = article;
        this.videoWidth = width;
        this.videoHeight = height;
        // Detaching first matters because Android throws when a view that already has a parent is
        // added again, for example on a second loadVideo into the same root.
        removeWrapperFromParent();
        rootView.addView(wrapperView);
        ViewUtils.setLayoutSize(wrapperView, videoWidth, videoHeight);
        ViewUtils.setLayoutSize(rootView, videoWidth, videoHeight);

        tryPlay();
    }

    @Override
    public boolean release(boolean mayKeep) {
        // Stats are flushed first, then a black page replaces the video before the WebView is
        // destroyed. The activity reference is cleared last, and the method always returns true.
        if (listener != null) {
            listener.onVideoOver();
        }
        loadBlackPage();
        releaseViews();
        playState = 2;
        article = null;
        activityRef.clear();
        Logger.debug(TAG, "release called");
        return true;
    }

    @Override
    public void reportArticle(EventCallback call) {
        if (listener != null) {
            listener.setPlayer(call);
        }
    }

    @Override
    public void attachPlayer(FragmentActivity activity, ViewGroup root, ViewGroup fullscreenContainer, int fullscreenIndex,
                             String uniqueKey, FullscreenListener listener, PlayerControlListener controlListener, JSONObject extra) {
        activityRef = new WeakReference<>(activity);
        // The application context is kept for network checks and for opening links, while the
        // activity itself is held only weakly.
        this.context = activity.getApplicationContext();
        setRootView(root);
        this.fullscreenContainer = fullscreenContainer;
        this.customViewListener = listener;
        this.listener = VideoStatsReporter.create(activity, uniqueKey);
        initVideoWebView(activity, extra);
        Logger.debug(TAG, "init");
    }

    @Override
    public void attachInlinePlayer(FragmentActivity activity, ViewGroup root, ViewGroup fullscreenContainer, int index, String key, FullscreenListener listener, PlayerControlListener controlListener, JSONObject extra) {

    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean isPlaying() {
        Logger.debug(TAG, "isPlaying-->" + (playState == 1));
        return playState == 1;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    private void removeWrapperFromParent() {
        if (wrapperView != null && wrapperView.getParent() != null) {
            ((ViewGroup)wrapperView.getParent()).removeView(wrapperView);
        }
    }

    public void onPlayError(String errorCode) {
        // onPause is sent before onVideoError so any play interval still running is closed before
        // the error is reported.
        playState = 3;
        if (listener != null) {
            listener.onPause();
            listener.onVideoError(errorCode, 0);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        // The fullscreen listener is told before the flag changes, so isFullscreen still returns
        // the old value during that call. The stats listener's mute state follows the fullscreen
        // flag.
        if (customViewListener != null) {
            customViewListener.onFullscreenChanged(fullscreen);
        }
        if (listener != null) {
            listener.setMuted(fullscreen);
        }
        this.fullscreen = fullscreen;
    }

    @Override
    public void onPageStarted(WebView webView, String url, boolean isFirst, boolean isOffline) {

    }

    @Override
    public NetworkResponse createWebRequest(String url) {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView webView, String url, int position) {
        // This callback serves as the page-finished signal. It is ignored once the activity is
        // gone or when no url is given.
        if (!isActivityGone()) {
            if (url == null) {
                return;
            }
            Logger.debug(TAG, "onPageFinished");
            pageCallbacks.onPageFinish(webView, url, position);
        }
    }

    @Override
    public void onPageLoadProgress(WebView view, String url, int position) {
        if (!isActivityGone()) {
            // Recording the url here replaces the black-page marker, which lets onProgressChanged
            // hide the cover.
            currentUrl = url;
            Logger.debug(TAG, "onPageStarted, url-->" + url);
            pageCallbacks.onPageStart(view, url, position);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!isActivityGone()) {
            // For example, progress 45 keeps the cover, while 60 hides it unless the current page
            // is the black placeholder.
            if (newProgress >= 60) {
                Logger.debug(TAG, "onProgressChanged" + newProgress + ", url-->" + currentUrl);
                if (!isBlackPage()) {
                    ViewUtils.setViewVisibility(loadingCover, View.GONE);
                    Logger.debug(TAG, "mLoadingCover.setVisibility(View.GONE), url-->" + currentUrl);
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int delay) {
        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "onReceivedError " + errorCode + " " + description);
        }
        if (!isActivityGone()) {
            pageCallbacks.reportError(view, errorCode, description, failingUrl, delay);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            Logger.debug(TAG, "onShowCustomView, view-->" + view.getClass().getSimpleName());
            // Only one custom view is allowed at a time. A second request is refused by hiding it
            // at once through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            Activity activity = getHostActivity();
            if (activity != null) {
                // Fullscreen forces landscape; hiding it in release() restores portrait.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            customViewCallback = callback;
            customView = view;

            if (fullscreenContainer != null) {
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.requestFocus();
            }

            setFullscreen(true);
        } catch (Throwable e) {
            Logger.error(TAG, "exception in : client_onShowCustomView : " + e.toString());
        }
    }

    @Override
    public void release() {
        // With no custom view up there is nothing to hide, so only the leftover callback is
        // dropped.
        if (customView == null) {
            customViewCallback = null;
            return;
        }

        try {
            Activity activity = getHostActivity();
            if (null != activity) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
            }

            // customView is cleared before the page is notified, so a show request made from
            // inside onCustomViewHidden is not refused.
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }

            setFullscreen(false);
        } catch (Throwable e) {
            Logger.error(TAG, "exception in : client_onHideCustomView : " + e.toString());
        }
    }

    @Override
    public boolean shouldOverrideUrl(final WebView view, String url, int source) {
        // Returning true keeps the WebView from loading the url. Empty urls, and any url arriving
        // after the activity is gone, are blocked this way.
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        if (isActivityGone()) {
            return true;
        }

        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "check url: " + System.currentTimeMillis() + " " + url);
        }
        Uri uri = null;
        String scheme = null;
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {

        }
        // Urls that fail to parse or have no scheme are blocked.
        if (uri == null || scheme == null) {
            return true;
        }

        // Page event urls are consumed here and never loaded; other sslocal urls open as in-app
        // links below.
        if ("bytedance".equals(scheme) || ("sslocal".equals(scheme) && isPageEventUri(uri))) {
            // 处理 scheme
            handleVideoUri(view, url); // 处理视频的事件
        } else if (AppUtils.isHttpUrl(url)) {
            view.setTag(R.id.webview_transform_key, null);
            view.setTag(R.id.webview_support_js, null);
            pageCallbacks.onShouldOverrideUrlLoading(view, url, source);
            return false;
        } else if ((scheme.equals("about")) || ("about:blank".equals(url))) {
            // about urls, including about:blank, also load in place and keep the js tag.
            view.setTag(R.id.webview_transform_key, null);
            return false;
        } else {
            try {
                // sslocal and localsdk urls are normalized before they are dispatched.
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    url = AppSchemaBaseActivity.normalizeScheme(url);
                }
                // A url that AppData handles is not opened again. Otherwise it opens through
                // AppSchemaBaseActivity, and any failure is ignored.
                if (AppData.getInstance().handleUrl(url)) {
                    return true;
                }
                AppSchemaBaseActivity.openUrl(context, url);
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * @return the host activity in webview
     */
    @Override
    public Activity getHostActivity() {
        // This is null before attachPlayer, after release(boolean), or once the activity has been
        // collected.
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public BaseJsBridge getHybridBridge() {
        return jsBridge;
    }

    private boolean isActivityGone() {
        // Page callbacks check this so nothing touches the page once the host is gone or
        // finishing.
        return getHostActivity() == null || getHostActivity().isFinishing();
    }

    private boolean isPageEventUri(Uri uri) {
        String host = uri.getHost();
        // A bridge uri counts as a page event only while a bridge exists.
        return "video_play".equals(host) || "video_pause".equals(host) || "video_error".equals(host)
                || (jsBridge != null && jsBridge.isBridgeUri(uri));
    }

    private void handleVideoUri(WebView view, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        if (null != uri) {
            String host = uri.getHost();
            // The uri is dispatched by host. Play reads the position query parameter, error reads
            // error_code, and pause reads none. Any other host goes to the js bridge only if the
            // bridge claims the uri.
            if ("video_play".equals(host)) {
                onVideoPlay(uri.getQueryParameter("position"));
            } else if ("video_pause".equals(host)) {
                onVideoPaused();
            } else if ("video_error".equals(host)) {
                onPlayError(uri.getQueryParameter("error_code"));
            } else {
                if (null != jsBridge && jsBridge.isBridgeUri(uri)) {
                    try {
                        // Bridge failures are logged rather than thrown, so a bad message cannot
                        // break url handling.
                        jsBridge.handleUri(uri);
                    } catch (Exception e) {
                        Logger.warn(TAG, "TTAndroidObj handleUri exception: " + e);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        Logger.debug(TAG, "onResume called");
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onActivityPause() {
        Logger.debug(TAG, "onPause called");
        if (webView != null) {
            webView.onPause();
        }
        // Leaving the activity ends the stats session in the same way release does.
        if (listener != null) {
            listener.onVideoOver();
        }
        playState = 2;
        WebViewTweaker.tweakOnPause(getHostActivity(), webView);
    }

    @Override
    public boolean exitFullscreen() {
        if (isFullscreen()) {
            Logger.debug(TAG, "onHideFullscreenVideoFrame");
            // Fullscreen is left by hiding the page's custom view. The return value says whether
            // fullscreen was active.
            release();
            return true;
        }
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    private void onVideoPaused() {
        if (listener != null) {
            listener.onPause();
        }
    }

    private void showRetry() {
        ViewUtils.setViewVisibility(loadingCover, View.GONE);
        ViewUtils.setViewVisibility(retryLayout, View.VISIBLE);
    }

    final void tryPlay() {
        // The method needs an article with a url and a live WebView; otherwise nothing happens.
        if (article == null || article.url.isEmpty() || webView == null) {
            return;
        }

        Logger.debug(TAG, "tryPlay");
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The black page goes in first so the old video disappears and the cover logic treats
            // the page as not yet loaded.
            loadBlackPage();
            webView.loadUrl(article.url);
            if (listener != null) {
                // onVideoStarted comes before onLoadStart, so the load timer starts just as the
                // page request goes out.
                listener.onVideoStarted();
                listener.onLoadStart();
            }
            playState = 1;
            ViewUtils.setViewVisibility(loadingCover, View.VISIBLE);
            ViewUtils.setViewVisibility(retryLayout, View.GONE);
        } else {
            // When offline, the retry layout replaces the cover, and tapping it calls tryPlay
            // again.
            showRetry();
        }
    }

    private void loadBlackPage() {
        if (webView != null) {
            // The markup doubles as currentUrl so isBlackPage can recognize it until a page-start
            // callback records a real url.
            currentUrl = "<body bgcolor=\"black\">";
            webView.loadData(currentUrl, "text/html", "utf-8");
        }
    }

    private boolean isBlackPage() {
        // A null url also counts as black, so the cover stays up before any page has started.
        return currentUrl == null || currentUrl.endsWith("<body bgcolor=\"black\">");
    }
}
