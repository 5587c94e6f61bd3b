/*
 * Opens BrowserActivity with a VIEW intent and checks that its web view loads the intent's url. It
 * then invokes the activity's menuItemClickListener directly with fake items for copy link, open
 * with browser and refresh. After each, it checks the clipboard, the started intent and the web
 * view's reload count in turn.
 */
package com.ss.android.application.app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {

    /** The page of the intent loads; the more menu copies its link, opens it outside and reloads it. */
    @Test
    public void pageLoadsAndMenuActs() {
        String url = "http://i.api-host.example/wap/privacy_policy";
        // setup() runs create, start and resume, so the load has been issued by the time the web
        // view is read.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        WebView web = browser.getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calling the listener with a RoboMenuItem skips inflating and opening the menu; only the
        // item id picks the action.
        browser.menuItemClickListener.onMenuItemClick(new RoboMenuItem(R.id.copylink));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        browser.menuItemClickListener.onMenuItemClick(new RoboMenuItem(R.id.openwithbrowser));
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(url, outside.getDataString());
        // Exactly one reload is counted, so neither earlier item reloaded the page.
        browser.menuItemClickListener.onMenuItemClick(new RoboMenuItem(R.id.refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
