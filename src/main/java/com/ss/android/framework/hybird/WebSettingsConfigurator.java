/*
 * Applies a fixed set of WebView settings, driven by boolean flags, in a single apply call. create
 * returns an instance that holds the context weakly. Of the flags, only hardware acceleration has
 * a setter, so the rest keep their default of true. apply returns early when the WebView or the
 * context is gone, and otherwise sets JavaScript, zoom, viewport, DOM storage, file access, image
 * loading, media gesture and long-press behavior.
 */
package com.ss.android.framework.hybird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.framework.R;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.WebKitCompat;
import com.ss.android.utils.compat.WebViewStateCompat;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class WebSettingsConfigurator {
  private WeakReference<Context> contextRef; // weak to prevent memory leak

  private boolean javascriptEnabled = true;
  private boolean zoomEnabled = true;
  private boolean wideViewPort = true;
  private boolean longClickEnabled = true;
  private boolean domStorageEnabled = true;
  private boolean allowFileAccess = true;
  private boolean blockNetworkImage = true;
  private boolean hardwareAccelerated = true;
  
  public static WebSettingsConfigurator create(Context context) {
    return new WebSettingsConfigurator(context);
  }

  private WebSettingsConfigurator(Context context) {
    this.contextRef = new WeakReference<>(context);
  }

  /**
   * Returns this so calls can be chained before apply. Passing false makes apply switch the
   * WebView to a software layer.
   */
  public WebSettingsConfigurator setHardwareAccelerated(boolean hardwareAccelerated) {
    this.hardwareAccelerated = hardwareAccelerated;
    return this;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public void apply(WebView webView) {
    Context context = contextRef.get();
    if (webView == null || context == null) {
      return;
    }
    WebSettings settings = webView.getSettings();
    if (settings != null) {
      // Catches the exception so that a failure to enable JavaScript is logged and the remaining
      // settings are still applied.
      try {
        settings.setJavaScriptEnabled(javascriptEnabled);
      } catch (Exception e) {
        Logger.w("SSWebSettings", "setJavaScriptEnabled failed");
      }
      if (zoomEnabled) {
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        WebViewStateCompat.setDisplayZoomControls(settings, false);
      } else {
        settings.setSupportZoom(false);
      }
      settings.setLoadWithOverviewMode(true);
      settings.setUseWideViewPort(wideViewPort);
      settings.setDomStorageEnabled(domStorageEnabled);
      settings.setAllowFileAccess(allowFileAccess);
      // Passes the inverse of the flag, so with the default true, network images are not blocked.
      settings.setBlockNetworkImage(!blockNetworkImage);
      // Only a false flag changes the layer type; true leaves whatever layer the view already has.
      if (!hardwareAccelerated) {
        ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE, null);
      }
      WebKitCompat.setMediaPlaybackRequiresUserGesture(webView.getSettings(), true);
      applyLongClick(webView, longClickEnabled);
    }
  }

  /**
   * When disabled, clears the listener and long-click. When enabled, a long press on an image
   * whose URL is http offers a single save item; choosing it passes the URL and the WebView's user
   * agent to ImageSaver. The event is consumed only when the dialog is shown, and returning false
   * lets the default long press go ahead.
   */
  private void applyLongClick(final WebView webView, boolean enabled) {
    if (!enabled) {
      webView.setOnLongClickListener(null);
      webView.setLongClickable(false);
      return;
    }
    webView.setLongClickable(true);
    webView.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        if (v instanceof WebView) {
          final WebView view = (WebView) v;
          final WebView.HitTestResult result = view.getHitTestResult();
          if (null != result && null != view.getSettings()) {
            // Both the plain image and the linked image hit types carry the image URL in getExtra.
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
              final String url = result.getExtra();
              final Context context = view.getContext();
              if (null != url && null != context && AppUtils.isHttpUrl(url)) {
                AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
                builder.setTitle(url);
                builder.setItems(new String[]{context.getString(R.string.webview_save_image)},
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        ImageSaver.saveImage(context, url, ImageManager.folderName, view.getSettings().getUserAgentString(), null, null, null);
                      }
                    });
                builder.show();
                return true;
              }
            }
          }
        }
        return false;
      }
    });
  }
  
}
