/*
 * Hosts the WebView that shows one page: onCreateView finds the views, then onActivityCreated
 * reads the arguments, configures the WebView, creates the JS bridge and both clients, and loads
 * the URL, so the view must exist before that step. The loading flag and the progress bar are kept
 * in step by onProgressChanged, onProgressFinished and postHideProgress, and stopOrReload chooses
 * its action from that flag. Lifecycle callbacks pass pause, resume and destroy on to the WebView,
 * the image loader and the bridge. While the fragment is paused, a delayed message 10011 blocks
 * network loads after two minutes unless it has resumed first; onResume lifts the block and drops
 * the pending message.
 */
package com.ss.android.application.app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.schema.SchemaWebHandler;
import com.ss.android.application.article.gallery.FullImageDialog;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.cache.LargeImageLoader;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.hybird.WebSettingsConfigurator;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.FullscreenFrameListener;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebViewStateCompat;

import org.json.JSONObject;

public class BrowserFragment extends BaseFragment implements MessageCallback {
    FullscreenVideoFrame fullscreenFrame;
    WebChromeClient.CustomViewCallback customViewCallback;

    private Resources resources;
    protected SchemaWebHandler jsBridge;

    BrowserChromeClient chromeClient;
    protected View placeHolder;
    AppData appData;
    DataHelper resourceHolder;

    View customView;
    private boolean appCacheEnabled = false;

    ProgressBar progressBar;

    protected String currentUrl;
    private String extJson;

    Handler handler;
    Context context;

    boolean useWebviewTitle = false;

    /**
     * Set from AppData.isAllowHtmlVideo when the activity is created; true until then.
     */
    boolean enabled = true;

    public WebView webView;

    /**
     * Runs onProgressFinished; posted by postHideProgress and cancelled whenever progress moves
     * again.
     */
    Runnable hideProgressTask;

    FullImageDialog articleHolder;

    LargeImageLoader lifecycleHelper;

    /**
     * From allows_custom_fragment; turns on the font and day-mode hash parameters and the themed
     * backgrounds.
     */
    protected boolean customFragment = false;

    protected boolean nightMode = false;

    // loading: true while a page is loading
    boolean pendingFlag = false;
    /**
     * Set by onProgressChanged and cleared by onProgressFinished; stopOrReload stops while it is
     * true and reloads while it is false.
     */
    public boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ss_htmlprogessbar);
        webView = (WebView) rootView.findViewById(R.id.ss_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        fullscreenFrame = (FullscreenVideoFrame)rootView.findViewById(R.id.customview_layout);
        // Hiding the fullscreen frame forwards to the chrome client so its custom view is torn
        // down; before the client exists the call is skipped.
        fullscreenFrame.setListener(new FullscreenFrameListener() {
            @Override
            public void onHide() {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });
        placeHolder = rootView.findViewById(R.id.place_holder);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler and the hide task are created here, so the progress methods and
        // postHideProgress must not run before onActivityCreated.
        handler = new MessageHandler(this);
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                onProgressFinished();
            }
        };

        context = getActivity();
        appData = AppData.getInstance();
        resources = context.getResources();
        enabled = appData.isAllowHtmlVideo();
        String referer = null;

        boolean noHwAcceleration = false;
        String url = "";
        // A missing bundle leaves url empty and every flag false.
        Bundle bundle = getArguments();
        customFragment = false;

        if (bundle != null) {
            noHwAcceleration = bundle.getBoolean("bundle_no_hw_acceleration", false);
            appCacheEnabled = bundle.getBoolean("bundle_enable_app_cache", false);
            url = bundle.getString("bundle_url");
            if (url == null) {
                url = "";
            }
            referer = bundle.getString("referer");
            useWebviewTitle = bundle.getBoolean("bundle_user_webview_title", false);
            customFragment = bundle.getBoolean("allows_custom_fragment", false);
            extJson = bundle.getString("ext_json");
        }

        // The argument can only force hardware acceleration off; otherwise the app-wide setting
        // decides.
        if (!noHwAcceleration) {
            noHwAcceleration = appData.isHwAccelerationDisabled();
        }

        CookieManager.getInstance().setAcceptCookie(true);
        WebSettingsConfigurator.create(getActivity()).setHardwareAccelerated(!noHwAcceleration).apply(webView);
        appData.setupWebView(webView);

        // An existing bridge is kept, so it is built only once per fragment instance, with the
        // tracking info available at that moment.
        if (jsBridge == null) {
            jsBridge = (SchemaWebHandler)appData.createJsBridge(context, webView, buildInfoJson());
        }
        webView.setWebViewClient(new BrowserWebViewClient(this));
        chromeClient = new BrowserChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // With bundle_enable_app_cache set, cached content is used before the network; otherwise
        // the normal cache rules apply.
        webView.getSettings().setCacheMode(appCacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);

        //让webview可以作为nestedscroll的child
        if(Build.VERSION.SDK_INT >= 21) {
            webView.setNestedScrollingEnabled(true);
        }

        if(customFragment) {
            String baseUrl = transformUrl(url);
            StringBuilder sb;
            // Level 1 maps to s, 2 to l, 3 to xl, and any other value to m.
            int fontSizeLevel = appData.getFontSize();
            String size = "m";
            if (fontSizeLevel == 1) {
                size = "s";
            } else if (fontSizeLevel == 2) {
                size = "l";
            } else if (fontSizeLevel == 3) {
                size = "xl";
            }
            boolean dayMode = !ThemeManager.getInstance().nightMode;
            sb = new StringBuilder(baseUrl);
            if (baseUrl != null && baseUrl.indexOf('#') > 0) {
                sb.append("&");
            } else {
                sb.append("#");
            }
            sb.append("tt_font=").append(size);
            sb.append("&tt_daymode=").append(dayMode ? 1 : 0);
            url = sb.toString();
        }

        // Keeps the final URL, including any added hash parameters, for the asset check in
        // onPause.
        currentUrl = url;
        WebAppUtils.loadUrlWithReferer(url, webView, referer, true);
    }

    public String transformUrl(String url) {
        return url;
    }

    public void loadUrlSimple(String url) {
        loadUrl(url, false);
    }

    /**
     * Does nothing before the view exists. When needClearHistory is set, the history is cleared
     * one second later rather than at once, after the load has been issued.
     */
    public void loadUrl(String url, boolean needClearHistory) {
        if (webView != null) {
            WebAppUtils.loadPage(url, webView);
            if (needClearHistory) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearHistory();
                    }
                }, 1000);
            }
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // Network loads are unblocked and any pending block message is removed, so returning
        // within two minutes cancels the block.
        if (webView != null) {
            webView.getSettings().setBlockNetworkLoads(false);
            if (handler != null) {
                handler.removeMessages(10011);
            }
        }
        super.onResume();
        WebViewStateCompat.onResume(webView);
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
        // The theme is read again on every resume, which picks up changes made while paused.
        applyNightMode();

        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        WebViewStateCompat.onPause(webView);
        WebViewTweaker.tweakOnPause(getActivity(), webView);
        // The block is scheduled only when the activity is not finishing and the current URL is
        // not an asset article page.
        if (handler != null && activity != null && !activity.isFinishing()) {
            // block network loads once the page has stayed in the background for two minutes
            if (!jsBridge.isAssetArticleUrl(currentUrl)) {
                handler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        if (jsBridge != null) {
            jsBridge.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Helpers are released and dropped, the bridge is told next, and the WebView is released
        // last.
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
            lifecycleHelper = null;
        }

        if (resourceHolder != null) {
            resourceHolder.release();
            resourceHolder = null;
        }
        articleHolder = null;
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        WebViewTweaker.releaseWebView(webView);
    }

    @Override
    public void handleMsg(Message msg) {

        switch (msg.what){
            case 10011:{
                // Checks again because the fragment may have resumed after the message was queued;
                // errors while setting the flag are ignored.
                if(!this.isResumed2()){
                    if (webView != null) {
                        try{
                            webView.getSettings().setBlockNetworkLoads(true);
                        }catch(Exception e){
                            // Ignored
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Needs the WebView to exist; BrowserActivity calls this only once the fragment is resumed.
     */
    public void stopOrReload() {
        if (loading) {
            webView.stopLoading();
        } else {
            webView.reload();
        }
    }

    /**
     * nightMode is always updated, but only custom fragments switch the WebView background between
     * the two theme colors.
     */
    protected void applyNightMode() {
        nightMode = ThemeManager.getInstance().nightMode;
        if (customFragment) {
            if (nightMode) {
                webView.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_fragment_bg_night));
            } else {
                webView.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_fragment_bg));
            }
        }
    }

    /**
     * Each update marks a load as running and cancels any pending hide, so the bar stays visible
     * until postHideProgress is called again.
     */
    public void onProgressChanged(int newProgress) {
        loading = true;
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            handler.removeCallbacks(hideProgressTask);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onProgressFinished() {
        loading = false;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the 500 ms timer, so only the last of several calls hides the bar and clears
     * loading.
     */
    public void postHideProgress() {
        handler.removeCallbacks(hideProgressTask);
        handler.postDelayed(hideProgressTask, 500);
    }

    static void logEvent(WebView webView, String action) {
        WebAppUtils.doNothing(webView, "BrowserFragment", action);
    }

    /**
     * Merges source parameters with channel or browser info, depending on the host activity; any
     * other host gives mergeJson two nulls.
     */
    public JSONObject buildInfoJson() {
        FragmentActivity activity = getActivity();
        JSONObject params = null;
        JSONObject referrerParams = null;
        if (activity instanceof ArticleMainActivity) {
            referrerParams = ((ArticleMainActivity)activity).getSourceParams();
            params = ((ArticleMainActivity)activity).getChannelParams(true);
        } else if (activity instanceof BrowserActivity) {
            referrerParams = ((BrowserActivity)activity).getExtJson();
            params = ((BrowserActivity)activity).buildInfoJson(true);
        }
        return AppUtils.mergeJson(referrerParams, params);
    }

    /**
     * Recomputes the tracking info on each call, so the bridge sees the host's current parameters.
     */
    public void onPageShown() {
        if (jsBridge != null) {
            jsBridge.setTrackInfo(buildInfoJson());
        }
    }
}
