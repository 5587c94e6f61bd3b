/*
 * Shows one panel in a list row through a WebView. bindCellRef or refreshPanelView loads the
 * template HTML. onPageLoaded then hands the data to the page, either by dispatching eventName
 * through the JS bridge or by running dataCallback as a javascript: URL. The bridge listener
 * carries page requests back: height changes update cellHeight and the extras, and hide or refresh
 * requests toggle the widget in AppData. templateLoaded and the single layoutParams object are the
 * shared state; initView must run before setupWebView, bindCellRef or updateTheme, which use
 * container and divider.
 */
package com.ss.android.application.article.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.hybird.JsBridgeListener;
import com.ss.android.framework.hybird.NoOpJsBridgeListener;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebSettingsConfigurator;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebViewCompat;
import com.ss.android.utils.compat.WebViewStateCompat;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class PanelViewHolder extends ImpressionItem {

    public Context context;
    public int position;
    public ImageView divider;
    public LinearLayout container;
    public CellRef panelItem;
    public AppData app;
    public WebView webView;
    /**
     * Set to true as soon as loadDataWithBaseURL is called, not when the page finishes. It belongs
     * to the holder rather than the item and is reset only when a bound item has no template.
     */
    private boolean templateLoaded;
    /**
     * Tracking data from bindCellRef, attached to the click and hide analytics events.
     */
    private JSONObject extraData;

    /**
     * Only when true does updateTheme notify the page of theme changes.
     */
    boolean bridgeEnabled = false;
    BaseJsBridge webBridge;
    PanelWebViewClient webViewClient;
    PanelChromeClient chromeClient;
    View.OnLongClickListener longClickListener;
    /**
     * One params object shared by every height change; its height is the last height applied,
     * which updateWebViewHeight compares against.
     */
    LinearLayout.LayoutParams layoutParams;
    public ThemeManager themeConfig;   /* 主题 */
    /**
     * Holds the themeConfig.nightMode value last applied by updateTheme, which reapplies colors
     * only after it changes; it starts false.
     */
    public boolean dayMode;
    Resources resources;
    int backgroundColorRes;    /* webview 背景色 */

    String mimeType = "text/html";
    String encoding = "UTF-8";

    private JsBridgeListener jsListener = new NoOpJsBridgeListener() {
        @Override
        public void onHeightChanged(int height, JSONObject extra) {
            // Negative heights are ignored. The height is in dp and is converted to pixels before
            // layout, and prepareExtraData(false) stores the new height and extra in the cell's
            // extras.
            if (height >= 0 && panelItem != null && panelItem.essayExtra != null) {
                panelItem.essayExtra.extra = extra;
                panelItem.essayExtra.cellHeight = height;
                if (Logger.isDebugEnabled()) {
                    Logger.debug("PanelViewHolder", "PanelViewHolder.panelHeight: cellHeight = " + height);
                }
                PanelData.prepareExtraData(panelItem, false);
                if (isViewReady(context, webView)) {
                    // Animated, since the list state is unknown here.
                    updateWebViewHeight((int) ViewUtils.dip2Px(context, panelItem.essayExtra.cellHeight), true);
                }
            }
        }

        @Override
        public void onRefreshWidget() {
            if (panelItem != null && panelItem.essayExtra != null) {
                app.setWidgetHidden(panelItem.essayExtra.widgetId, panelItem.cellKey, false);
            }
        }

        @Override
        public void onHideWidget(JSONObject obj) {
            // Unlike the other callbacks, this one uses panelItem without a null check.
            app.setWidgetHidden(panelItem.essayExtra.widgetId, panelItem.cellKey, true);
            new DiggBuryPresenter(context, app, null, null).sendCustomAction(18, panelItem.essayExtra.widgetId, obj);
            AnalyticsManager.trackEvent(context, "Widget Hide", getExtraData());
        }
    };

    /**
     * Creates the WebView, its bridge and its clients once per holder; the WebView is attached to
     * the row only in setupWebView.
     */
    public PanelViewHolder(Context ctx) {
        context = ctx;
        app = AppData.getInstance();
        themeConfig = ThemeManager.getInstance();        /* 夜间模式 */
        resources = ctx.getResources();    /* 根据夜间切换模式读取资源 */

        backgroundColorRes = R.color.activity_bg_color; /* webview背景色 */

        webView = new SSWebView(ctx);

        webBridge = app.createJsBridge(ctx, webView, null);
        webBridge.setListener(jsListener);

        webViewClient = new PanelWebViewClient(this, context, this);

        chromeClient = new PanelChromeClient();

        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        longClickListener = new View.OnLongClickListener() {
            @Override  //   拦截长按事件
            public boolean onLongClick(View v) {
                return true;
            }
        };

        // The MATCH_PARENT height is replaced by the first updateWebViewHeight(0, false) in
        // setupWebView.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * init view in creation
     */
    public void initView(View v) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelViewHolder", "inti panel view");
        }
        // v must be a LinearLayout containing R.id.divider, or the cast fails here or divider
        // stays null.
        container = (LinearLayout) v;

        divider = (ImageView) v.findViewById(R.id.divider);  /* 分割线 */
    }

    /**
     * Called from refreshPanelView on each refresh; it re-attaches and reconfigures the holder's
     * single WebView.
     */
    public void setupWebView() {
        // this will make layparams of webView non-null
        updateWebViewHeight(0, false);

        webView.setBackgroundColor(resources.getColor(ThemeColors.getThemedResId(backgroundColorRes, themeConfig.nightMode)));
        int listCount = container.getChildCount();
        for (int i = 0; i < listCount - 1; i++) {
            container.removeViewAt(i);
        }

        // Index 0 puts the WebView first in the container.
        container.addView(webView, 0);    /* index 0 */

        boolean isHardwareAcceleratedEnabled = !app.isHwAccelerationDisabled();
        // Below API 16, hardware acceleration is off whatever the app setting says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            isHardwareAcceleratedEnabled = false;
        }

        WebSettingsConfigurator.create(context)
                .setHardwareAccelerated(isHardwareAcceleratedEnabled)
                .apply(webView);

        // webviewClient提供一系列处理事件的回调接口
        webView.setWebViewClient(webViewClient);
        // 处理javascript中的对话框、网站图标、网站标题以及网页加载进度等
        webView.setWebChromeClient(chromeClient);
        //设置bridge的webview对象，并允许js调用
        if (webBridge != null) {
            webBridge.setWebView(webView);
        }
        //长按
        webView.setOnLongClickListener(longClickListener);

        //WebView的settings
        WebSettings webSettings = webView.getSettings();
        //可以使用javascript的功能，为true
        webSettings.setJavaScriptEnabled(true);
        //不支持缩放,为false
        webSettings.setSupportZoom(false);
        //不创建多个窗口
        webSettings.setSupportMultipleWindows(false);
        //不支持缩放使用内置缩放机制，为false
        webSettings.setBuiltInZoomControls(false);
        //使滚动条的风格,设置为相叠不留空隙
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //隐藏垂直和水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Remember official UserAgentString
        String userAgent = webView.getSettings().getUserAgentString();
        // The WebView's default user agent is recorded before the app's own string replaces it
        // below, so this order matters.
        if (!StringUtils.isEmpty(userAgent)) {
            AppContext.setUserAgent(userAgent);
        }

        String extraUserAgent = app.getUserAgent(context, webView);
        if (!StringUtils.isEmpty(extraUserAgent)) {
            webView.getSettings().setUserAgentString(extraUserAgent);
        }

        //统计计数
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is counted, and returning false lets the WebView still handle the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AnalyticsManager.trackEvent(context, "Widget Click", getExtraData());
                }
                return false;
            }
        });
    }

    /**
     * refresh view
     */
    public void refreshPanelView(CellRef data) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelViewHolder", "refresh panel view");
        }
        // The bound item is replaced even when its data is invalid. Unlike bindCellRef, this
        // reloads the template whatever templateLoaded says.
        if (data != null && data.isCell4()) {
            this.panelItem = data;
            PanelData panelData = data.essayExtra;
            if (PanelData.isValid(panelData)) {
                setupWebView();
                // Requires a live BaseActivity context and a parent for the WebView, which
                // setupWebView has just given it.
                if (isViewReady(context, webView)) {
                    webView.setBackgroundColor(resources.getColor(ThemeColors.getThemedResId(backgroundColorRes, themeConfig.nightMode)));
                    String html = panelData.templateHtml;
                    if (!StringUtils.isEmpty(html)) {
                        // With no baseUrl, the app's article asset directory is used as both the
                        // base URL and the history URL.
                        String baseUrl = StringUtils.isEmpty(panelData.baseUrl) ?
                                "file:///android_asset/article/" :
                                panelData.baseUrl;

                        webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, baseUrl);
                        templateLoaded = true;
                        Logger.debug("PanelViewHolder", "loadDataWithBaseUrl(refreshPanelTemplate), html-->" + html);
                    }
                }
            }
        }
    }

    /**
     * Template页面已经加载完成,设置显示的数据给webview,刷新webview
     */
    public void onPageLoaded(Context ctx, CellRef data, WebView object, BaseJsBridge jsBridge) {
        // Does nothing unless the view is ready and the cell is a valid cell4 panel.
        if (isViewReady(ctx, object) &&
                data != null &&
                data.isCell4() &&
                PanelData.isValid(data.essayExtra)) {
            PanelData panelData = data.essayExtra;


            // On a failed fetch, the page receives {"message":"error"} merged into whatever data
            // is held, and lastTimestamp 0 makes the interval check pass too. The height is left
            // as it is in this branch.
            if (!panelData.dataFlag) {
                //显示错误
                try {
                    if (panelData.data == null) {
                        panelData.data = new JSONObject();
                    }
                    panelData.data.put("message", "error");
                } catch (Exception e) {
                    Logger.error("PanelViewHolder", "exception in onPageFinished : " + e.toString());
                    // If the error flag cannot be written, nothing is sent to the page.
                    return;
                }
                panelData.lastTimestamp = 0;  //　希望刷新
                Logger.info("PanelViewHolder", "refreshPanelData, saveCategoryOther! dataFlag=" + data.essayExtra.dataFlag);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = 0");
                }
            } else {
                ViewUtils.updateLayout(object, -3, (int) ViewUtils.dip2Px(ctx, panelData.cellHeight));
                if (Logger.isDebugEnabled()) {
                    Logger.debug("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = " + panelData.cellHeight);
                }
            }

            // Captured before the merge below and used only by the callback branch.
            String dataStr = panelData.data != null ? panelData.data.toString() : "";

            // When an event name is set, the callback is not used.
            if (!StringUtils.isEmpty(panelData.eventName)) {
                if (jsBridge != null) {
                    try {
                        // The extra from onHeightChanged is merged into data, and the merged
                        // object replaces panelData.data.
                        panelData.data = AppUtils.mergeJson(panelData.data, panelData.extra);
                        updateWebViewHeight((int) ViewUtils.dip2Px(ctx, panelData.cellHeight), true);
                        jsBridge.dispatchDetailEvent(panelData.eventName, panelData.data);
                        Logger.debug("PanelViewHolder", "custom event '" + panelData.eventName + "' called, params-->" + panelData.data + ", extra-->" + panelData.extra);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            } else {
                // Example: dataCallback "render" with data {"a":1} gives "javascript:
                // render({"a":1})"; null data gives "render()".
                String cmd = "javascript: " + panelData.dataCallback + "(" + dataStr + ")";
                try {
                    WebViewCompat.loadUrl(object, cmd);
                } catch (Throwable th) {
                    Logger.logException(th);
                }
            }

        }
    }

    /**
     * 将数据绑定到cell,更新webview,类似于RecyclerView.ViewHolder的持有model数据的概念
     */
    public void bindCellRef(CellRef panelItem, int position, JSONObject extraData, boolean isListIdle) {
        // Picks one of three cases. With empty HTML, the height collapses to 0 at once. If a
        // template is already loaded, the height animates to cellHeight and the data is pushed
        // again only when no refresh is due. Otherwise the template is loaded, with the height
        // animated only when isListIdle.
        if (isViewReady(context, webView)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("PanelViewHolder", "bind panel view");
            }
            if (panelItem != null && panelItem.isCell4() &&
                    position >= 0) {

                // Trace the extra data
                this.extraData = extraData;
                if (webBridge != null) {
                    webBridge.setTrackInfo(extraData);
                }

                this.position = position;
                PanelData panelData = panelItem.essayExtra;
                if (PanelData.isValid(panelData)) {
                    String baseUrl = StringUtils.isEmpty(panelData.baseUrl) ?
                            "file:///android_asset/article/" :
                            panelData.baseUrl;

                    this.panelItem = panelItem;
                    if (StringUtils.isEmpty(panelData.templateHtml)) {
                        updateWebViewHeight(0, false);
                        // Cleared so the next bind that has a template loads it.
                        templateLoaded = false;
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("PanelViewHolder", "PanelViewHolder.bindCellRef: templateHtml is empty.");
                        }
                    } else if (templateLoaded) {
                        // html内容已加载
                        updateWebViewHeight((int) ViewUtils.dip2Px(context, panelData.cellHeight), true);
                        // shouldRefresh is false only when dataFlag is true, the interval has not
                        // elapsed and forceRefresh is off.
                        if (!panelData.shouldRefresh()) {
                            onPageLoaded(context, panelItem, webView, webBridge);
                        }
                    } else {
                        // 加载html内容
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("PanelViewHolder", "PanelViewHolder.bindCellRef: cellHeight = " + panelData.cellHeight);
                        }
                        updateWebViewHeight((int) ViewUtils.dip2Px(context, panelData.cellHeight), isListIdle);
                        String html = panelData.templateHtml;
                        try {
                            webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, baseUrl);
                            templateLoaded = true;
                            Logger.debug("PanelViewHolder", "loadDataWithBaseUrl(bindCellRef), html-->" + html);
                        } catch (Throwable th) {
                            Logger.logException(th);
                        }
                    }

                    if (panelItem.pinned) { // 如果是置顶panel,则不需要分割线提示与前部分的区别
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                    // Theme colors are reapplied only if night mode changed since the last call.
                    updateTheme();
                }
            }
        }
    }


    /**
     * height is in pixels, and the call does nothing when it equals the current height. When
     * isListIdle is true, the height animates over 200 ms from the current value, for example 0 to
     * 300 px; otherwise it jumps at once.
     */
    private void updateWebViewHeight(int height, boolean isListIdle) {
        if (webView == null || height == layoutParams.height) {
            return;
        }
        Logger.debug("PanelViewHolder", "updateWebViewHeight, height=" + height);
        if (isListIdle) {
            final ValueAnimator anim = ValueAnimator.ofInt(layoutParams.height, height);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) anim.getAnimatedValue();
                    // Each frame writes the shared layoutParams and reapplies it, since changing
                    // the field alone does not relayout the view.
                    layoutParams.height = height;
                    webView.setLayoutParams(layoutParams);
                }
            });
            anim.start();
        } else {
            layoutParams.height = height;
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * switch day or night mode
     */
    public void updateTheme() {
        // Because dayMode starts false, the first call in day mode changes nothing; the day colors
        // come from setupWebView.
        if (isViewReady(context, webView) && this.dayMode != themeConfig.nightMode) {
            this.dayMode = themeConfig.nightMode;
            final boolean dayMode = this.dayMode;
            webView.setBackgroundColor(resources.getColor(ThemeColors.getThemedResId(backgroundColorRes, dayMode)));
            divider.setImageResource(ThemeColors.getThemedResId(R.color.divider, dayMode));
            if (bridgeEnabled && webBridge != null) {
                // The page receives "0" in night mode and "1" otherwise.
                webBridge.notifyThemeChanged(dayMode ? "0" : "1");
            }
        }
    }

    /**
     * Calls onResume on the WebView state and on the bridge; any Throwable is logged, not
     * rethrown.
     */
    public void release() {
        try {
            WebViewStateCompat.onResume(webView);
            if (webBridge != null) {
                webBridge.onResume();
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * The check is false for a context that is not a BaseActivity, such as the application
     * context, for a destroyed activity, and for a null or detached view.
     */
    static boolean isViewReady(Context context, WebView view) {
        return context instanceof BaseActivity && !((BaseActivity) context).isActivityDestroyed()
                && view != null && view.getParent() != null;
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
