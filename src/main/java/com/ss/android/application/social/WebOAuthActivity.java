/*
 * Shows a web OAuth page in a WebView and ends the flow when a URL beginning with snssdk comes
 * through handleUrl, returning that URL in the callback extra with RESULT_OK. initViews checks the
 * intent's data URL and reads its platform query parameter to set the title and find the matching
 * SpipeData platform. It also shows an optional recommend bar with a checkbox. When the callback
 * carries a session_key and the box is checked, SpipeData shares after auth before the screen
 * closes.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.appdata.WebAppUtils;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class WebOAuthActivity extends BaseActivity2 {

    CheckBox recommendCheckBox;
    View bottomBar;
    WebView webView;
    /**
     * Created in initViews; the progress methods post to it, so they must not run before
     * initViews.
     */
    Handler handler;
    ProgressBar progressBar;
    Runnable hideProgressTask;
    SpipeData accountManager;
    /**
     * The SpipeData platform whose name equals the URL's platform parameter; when null, the
     * recommend bar stays hidden and the platform extra is left out.
     */
    PlatformItem platformInfo;
    /**
     * Read from a boolean resource; with it off, the bar stays hidden and handleUrl never shares.
     */
    boolean recommendEnabled;
    private TextView recommendText;

    public WebOAuthActivity() {
        super();
        platformInfo = null;
        recommendEnabled = false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ss_auth_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        handler = new Handler();
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        };
        String url = getIntent().getDataString();
        // A missing URL, or one not starting with http (https passes too), closes the screen
        // before any further view setup.
        if (url == null || !url.startsWith("http")) {
            finish();
            return;
        }
        titleText.setText(R.string.ss_authorize_title);
        String platform = null;
        // Parse failures are swallowed: the title keeps the generic authorize text, and platform
        // keeps whatever had been read.
        try {
            Uri uri = Uri.parse(url);
            platform = uri.getQueryParameter("platform");
            if (platform != null) {
                PlatformItem platformItem = PlatformItem.findByName(platform);
                if (platformItem != null)
                    titleText.setText(platformItem.nameRes);
            }
        } catch (Exception e) {
        }
        accountManager = SpipeData.getInstance();
        if (platform != null) {
            // Linear scan in which the first name match wins.
            for (PlatformItem item : accountManager.getAllPlatforms()) {
                if (item.name.equals(platform)) {
                    platformInfo = item;
                    break;
                }
            }
        }
        recommendText = (TextView) findViewById(R.id.ss_recommend_auth);
        recommendEnabled = getResources().getBoolean(R.bool.enable_recommend_upon_auth);
        bottomBar = findViewById(R.id.ss_bottom_bar);
        recommendCheckBox = (CheckBox) findViewById(R.id.ss_checkbox);
        // The bar appears only with the resource flag on and a known, unexpired platform; the
        // checkbox then starts checked.
        if (recommendEnabled && platformInfo != null && !platformInfo.expired) {
            bottomBar.setVisibility(View.VISIBLE);
            recommendText.setText(R.string.ss_recommend_upon_auth_other);
            recommendCheckBox.setChecked(true);
        }
        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
        // Cookies are turned on through the shared CookieManager before the page loads.
        CookieManager.getInstance().setAcceptCookie(true);
        webView = (WebView) findViewById(R.id.ss_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and zoom are on; multiple windows are off for this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new OAuthWebViewClient(this));
        webView.setWebChromeClient(new OAuthChromeClient(this));
        WebAppUtils.loadPage(url, webView);
        Logger.info("Spipe_Auth", (new StringBuilder()).append("url: ").append(url).toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewTweaker.tweakOnPause(this, webView);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the base onDestroy runs.
        WebViewTweaker.releaseWebView(webView);
        super.onDestroy();
    }

    /**
     * Returns true when it takes over the URL: any URL starting with snssdk ends the flow, while
     * every other URL returns false and is left alone.
     */
    boolean handleUrl(String url) {
        boolean handled;
        // The query may carry a session key, so it is left out of the log
        int queryStart = url.indexOf('?');
        Logger.info("WebOAuthActivity", (new StringBuilder()).append("loading url: ").append(queryStart >= 0 ? url.substring(0, queryStart) : url).toString());
        if (url.startsWith("snssdk")) {
            // A share is tried only when recommending is on, the callback has a non-empty
            // session_key, the platform is known and unexpired, and the box is still checked; a
            // parse error skips the share but not the result.
            if (recommendEnabled) {
                try {
                    Uri uri = Uri.parse(url);
                    if (!StringUtils.isEmpty(uri.getQueryParameter("session_key")) && platformInfo != null && !platformInfo.expired && recommendCheckBox.isChecked())
                        accountManager.shareAfterAuth(this, platformInfo);
                } catch (Exception e) {
                }
            }
            // The full callback URL, query included, goes back to the caller with RESULT_OK (-1);
            // SSOActivity receives it under request code 32972.
            Intent intent = new Intent();
            intent.putExtra("callback", url);
            if (platformInfo != null)
                intent.putExtra("platform", platformInfo.name);
            setResult(-1, intent);
            finish();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Cancels any pending hide so the bar stays while loading goes on, then animates the bar in
     * only when it is not already VISIBLE (0).
     */
    void showProgress(int progress) {
        progressBar.setProgress(progress);
        handler.removeCallbacks(hideProgressTask);
        if (progressBar.getVisibility() != 0) {
            Animation animation = AnimationUtils.loadAnimation(this, 0x10a0000);
            progressBar.startAnimation(animation);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // 0 is View.VISIBLE; hiding a bar that is already hidden does nothing.
        if (progressBar.getVisibility() == 0) {
            Animation animation = AnimationUtils.loadAnimation(this, 0x10a0001);
            progressBar.startAnimation(animation);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call restarts a 500 ms delay, so the bar hides only after 500 ms pass with no new call;
     * a showProgress in between cancels the hide.
     */
    public void scheduleProgressHide() {
        handler.removeCallbacks(hideProgressTask);
        handler.postDelayed(hideProgressTask, 500L);
    }
}
