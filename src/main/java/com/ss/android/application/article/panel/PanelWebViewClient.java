/*
 * Keeps a panel web view hidden and its JS bridge off while a page loads, then shows and themes it
 * once the load finishes. onPageStarted clears holder.bridgeEnabled and collapses the view to
 * height 0. onPageFinished rebinds data through parentHolder, re-enables the bridge, sets the
 * theme background, restores the height from cellHeight and tells parentHolder's bridge the theme.
 * shouldOverrideUrlLoading returns true on every path, so the WebView never navigates by itself;
 * bridge URIs are passed to the holder's bridge. onLoadResource offers each resource URL to that
 * bridge.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class PanelWebViewClient extends WebViewClient {
    /**
     * Holder whose panelItem, webBridge, resources and bridgeEnabled flag the callbacks read and
     * write.
     */
    PanelViewHolder holder;
    /**
     * Holder that decides whether data is rebound and receives onPageLoaded; its own bridge gets
     * theme updates.
     */
    final PanelViewHolder parentHolder;
    Context context;
    AppData appSettings;

    public PanelWebViewClient(PanelViewHolder parentHolder, Context context, PanelViewHolder holder) {
        this.parentHolder = parentHolder;
        this.holder = holder;
        this.context = context;
        appSettings = AppData.getInstance();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Callbacks for a view that fails isViewReady do nothing.
        if (PanelViewHolder.isViewReady(context, view)) {
            if (holder == null || holder.panelItem == null || !PanelData.isValid(holder.panelItem.essayExtra)) {
                return;
            }

            // The bridge stays off until onPageFinished turns it back on, and height 0 collapses
            // the view while the page loads.
            holder.bridgeEnabled = false;
            ViewUtils.updateLayout(view, -3, 0);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PanelViewHolder.isViewReady(context, view)) {
            if (Logger.isDebug()) {
                Logger.debug("PanelViewHolder", "panel view: onPageFinished");
            }
            // A blank or null URL skips the restore, so the view keeps height 0 and the bridge
            // stays off.
            if (url == null || url.equals("about:blank")) {
                return;
            }
            if (holder == null || holder.panelItem == null || !PanelData.isValid(holder.panelItem.essayExtra)) {
                return;
            }
            // Data is bound here only while the panel data needs no refresh, so repeat page loads do
            // not rebind.
            if (!parentHolder.panelItem.essayExtra.shouldRefresh()) {
                parentHolder.onPageLoaded(context, holder.panelItem, view, holder.webBridge);
            }
            holder.bridgeEnabled = true;

            // The background color is picked for the current night mode, so the page matches the
            // theme after each load.
            view.setBackgroundColor(holder.resources.getColor(
                    ThemeColors.getColorRes(holder.backgroundColorRes,
                            ThemeManager.getInstance().nightMode)));
            // cellHeight is in dp; at a density of 2, a height of 180 becomes 360 pixels.
            ViewUtils.updateLayout(view, -3, (int) ViewUtils.dip2Px(context,
                    holder.panelItem.essayExtra.cellHeight));

            // The theme is sent as "0" in day mode and "1" otherwise.
            if (parentHolder.webBridge != null) {
                parentHolder.webBridge.notifyThemeChanged(parentHolder.dayMode ? "0" : "1");
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (PanelViewHolder.isViewReady(context, view) && !StringUtils.isEmpty(url)) {
            Uri uri;
            BaseJsBridge bridge;
            try {
                uri = Uri.parse(url);
                // A URL without a scheme, such as a bare path, is blocked and never reaches the
                // bridge.
                if (uri == null || uri.getScheme() == null) {
                    return true;
                }
                bridge = holder.webBridge;
                if (bridge == null || !bridge.isBridgeUri(uri) || holder == null || holder.panelItem == null) {
                    return true;
                } else if (!PanelData.isValid(holder.panelItem.essayExtra) || bridge == null) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error("PanelViewHolder", "exception in shouldOverrideUrlLoading : " + e.toString());
                return true;
            }
            try {
                // Bridge failures are dropped, and the method still returns true.
                bridge.handleUri(uri);
            } catch (Exception e) {
                // ignore
            }
        }
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

        // Resource URLs reach handleInternalUrl only while the panel data is valid and a bridge
        // exists.
        if (PanelViewHolder.isViewReady(context, view) && !StringUtils.isEmpty(url)) {
            if (holder != null && holder.panelItem != null && PanelData.isValid(holder.panelItem.essayExtra)) {
                BaseJsBridge bridge = holder.webBridge;
                if (bridge != null) {
                    try {
                        bridge.handleInternalUrl(url);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
    }
}
