/*
 * A WebChromeClient that overrides nothing, so the platform's default behavior stays in effect.
 */
package com.ss.android.application.article.panel;

import android.webkit.WebChromeClient;

class PanelChromeClient extends WebChromeClient {

}
