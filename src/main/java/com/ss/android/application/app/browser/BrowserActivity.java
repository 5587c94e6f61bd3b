/*
 * Shows a web page in a full-screen activity: initViews reads options from the launching intent,
 * rejects any data URL that AppUtils.isHttpUrl refuses, and adds a BrowserFragment built by
 * createFragment under R.id.browser_fragment with those options as arguments. The back button, the
 * close-all view and the overflow menu act on the fragment's WebView through getWebView, which
 * yields a view only while the fragment is resumed. The overflow menu opens the current URL in
 * another app, copies it, or stops or reloads the page. Swipe behaviour comes from the use_swipe
 * and swipe_mode extras.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.ClipboardCompat;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity2 {
    AppData app;

    private boolean useSwipe = false;
    protected String title = "";
    protected String extJson;
    ImageView closeAllView;
    /**
     * Held weakly; refresh and getWebView treat a cleared reference like a paused fragment and do
     * nothing.
     */
    private WeakReference<BrowserFragment> fragmentRef;
    /**
     * 0 by default; 1 enables an unlocked swipe and 2 a locked one, see isSwipeEnabled and
     * isSwipeLocked.
     */
    private int swipeMode = 0;

    @Override
    protected void initViews() {
        String url = null;
        boolean showToolbar = false;
        boolean userWebViewTitle = false;
        boolean noHwAcceleration = false;
        String referer = null;
        String webviewTrackKey = null;
        boolean hideMoreButton = false;
        boolean hideNavigationBar = false;
        boolean allowsCustomFragment = false;

        app = AppData.getInstance();

        Intent intent = getIntent();
        // With no intent every option keeps the default above and url stays null, so the http
        // check below finishes the activity.
        if (intent != null) {
            url = intent.getDataString();
            showToolbar = intent.getBooleanExtra("show_toolbar", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            swipeMode = intent.getIntExtra("swipe_mode", 0);
            referer = intent.getStringExtra("referer");
            userWebViewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            hideMoreButton = intent.getBooleanExtra("hide_more_button", false);
            hideNavigationBar = intent.getBooleanExtra("hide_navigation_bar", false);
            allowsCustomFragment = intent.getBooleanExtra("allows_custom_fragment", false);
            extJson = intent.getStringExtra("ext_json");
        }

        super.initViews();

        // A missing or empty title extra becomes an empty string, so the title view is always
        // given non-null text.
        String titleText = intent != null ? intent.getStringExtra("title") : null;
        if (StringUtils.isEmpty(titleText)) {
            titleText = "";
        }
        this.title = titleText;
        this.titleText.setText(this.title);

        if (hideMoreButton) {
            ViewUtils.setVisibility(this.rightText, View.GONE);
        }
        if (hideNavigationBar) {
            hideToolbar();
        }
        rightText.setOnClickListener(clickListener);

        // Non-http URLs end the activity here, after the title and more button are set up but
        // before the fragment is added and before the back and close-all listeners are attached.
        if (!AppUtils.isHttpUrl(url)) {
            finish();
            return;
        }

        // The track key, referer and hardware flag are added only when set, so when they are
        // absent the receiver's defaults apply.
        Bundle args = new Bundle();
        args.putString("bundle_url", url);
        args.putBoolean("show_toolbar", showToolbar);
        args.putBoolean("bundle_user_webview_title", userWebViewTitle);
        args.putBoolean("allows_custom_fragment", allowsCustomFragment);

        if (!StringUtils.isEmpty(webviewTrackKey)) {
            args.putString("webview_track_key", webviewTrackKey);
        }

        if (!StringUtils.isEmpty(referer)) {
            args.putString("referer", referer);
        }

        if (noHwAcceleration) {
            args.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
        }

        BrowserFragment fragment = createFragment();
        fragmentRef = new WeakReference<BrowserFragment>(fragment);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.browser_fragment, fragment);
        ft.commit();

        backButton.setOnClickListener(clickListener);
        closeAllView = (ImageView)findViewById(R.id.close_all_webpage);
        closeAllView.setOnClickListener(clickListener);

        if (allowsCustomFragment) {
            refreshNightMode();
        }
    }

    /**
     * Hook for subclasses; the default asks AppData for the instance, so the concrete fragment
     * type is decided there.
     */
    protected BrowserFragment createFragment() {
        return app.createBrowserFragment();
    }

    /**
     * Stops the page while it is loading and reloads it otherwise, but only when the fragment is
     * still referenced and resumed.
     */
    final void refresh() {
        BrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isResumed2()) {
            fragment.stopOrReload();
        }
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW; empty URLs are ignored, and a
     * failure to start, such as no matching activity, is printed instead of thrown.
     */
    private void openUrl(String url) {
        if (StringUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent();
            Uri url_uri = Uri.parse(url);
            intent.setData(url_uri);
            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies with an empty label and confirms with a toast; nothing happens for an empty URL.
     */
    final void copyLink(String url) {
        if (!StringUtils.isEmpty(url)) {
            ClipboardCompat.copyText(this, "", url);
            showToast(R.string.toast_copylink_success);
        }
    }

    void showToast(int resId) {
        ViewUtils.showToast(this, resId);
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Example: swipe_mode 2 enables swiping while isSwipeLocked stays true; swipe_mode 1
        // enables it unlocked; use_swipe alone with mode 0 enables it locked.
        return useSwipe || swipeMode == 1 || swipeMode == 2;
    }

    @Override
    protected boolean isSwipeLocked() {
        return swipeMode != 1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.browser_activity;
    }

    @Override
    protected int getDefaultMode() {
        return 0;
    }

    /**
     * Returns null when the fragment is gone or not resumed, so callers must check before using
     * the view.
     */
    final WebView getWebView() {
        BrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isResumed2()) {
            return fragment.webView;
        }
        return null;
    }

    /**
     * Leaving the browser always finishes the activity, unlike onBackPressed, which first walks
     * the page history.
     */
    @Override
    protected void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {

        // The close-all view is revealed 300 ms after a back press if it is hidden, so after
        // stepping back inside the page the user can still leave in one tap.
        if(closeAllView != null && closeAllView.getVisibility() != View.VISIBLE){
            closeAllView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeAllView.setVisibility(View.VISIBLE);
                }
            },300);
        }

        // Steps back in the WebView history when possible; otherwise, or when no resumed WebView
        // exists, finishes.
        WebView web = getWebView();
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            goBack();
        }
    }

    protected void showToolbar() {
        if (this.titleBar != null) {
            this.titleBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideToolbar() {
        if (this.titleBar != null) {
            this.titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the more button, the back button and the close-all view; back goes through the
     * page history while close-all finishes at once.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.right_text) {
                PopupMenu popupMenu;
                // Any error while building or showing the menu is swallowed, so the tap simply
                // shows nothing.
                try {
                    popupMenu = new PopupMenu(BrowserActivity.this, rightText);
                    popupMenu.inflate(R.menu.browser_more);
                    popupMenu.setOnMenuItemClickListener(menuItemClickListener);
                    popupMenu.show();
                } catch (Throwable t) {
                    // do nothing when exceptions throw
                }
            } else if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.close_all_webpage) {
                goBack();
            }
        }
    };

    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(android.view.MenuItem item) {
            // Every item is consumed; with no resumed WebView the tap does nothing.
            WebView webview = getWebView();
            if (webview == null) {
                return true;
            }
            final int id = item.getItemId();
            final String url = webview.getUrl();
            if (id == R.id.openwithbrowser) {
                openUrl(url);
            } else if (id == R.id.copylink) {
                copyLink(url);
            } else if (id == R.id.refresh) {
                refresh();
            }
            return true;
        }
    };

    public boolean isTitleEmpty(){
        return StringUtils.isEmpty(titleText.getText().toString() );
    }

    /**
     * Returns {"View":"Browser"}, or null if building it throws; BrowserFragment merges it with
     * getExtJson into its tracking info.
     */
    public JSONObject buildInfoJson(boolean appendParams) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("View", "Browser");
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    /**
     * Parses the ext_json extra on each call and returns null when parsing throws, for instance on
     * malformed text.
     */
    public JSONObject getExtJson() {
        try {
            JSONObject json = new JSONObject(extJson);
            return json;
        } catch (Exception e) {
        }
        return null;
    }
}
