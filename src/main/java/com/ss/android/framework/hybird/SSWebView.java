package com.ss.android.framework.hybird;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's own WebView (search, panels, video pages; ScrollWebView for article bodies).
 */
public class SSWebView extends WebView {
  public SSWebView(Context context) {
    super(context);
  }

  public SSWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SSWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
