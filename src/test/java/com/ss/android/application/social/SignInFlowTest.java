package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.network.connection.NetworkUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J13: the sign-in screens as the program starts them, against the news API stand-in: a web
 * sign-in, a cancelled Facebook sign-in, the account screen binding and unbinding Facebook, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The WebView's part: requests url with its cookies, keeps the ones set, returns the redirect. */
    static String browse(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (CookieManager.getInstance().getCookie(url) != null) {
            c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        }
        if (c.getHeaderField("Set-Cookie") != null) {
            CookieManager.getInstance().setCookie(url, c.getHeaderField("Set-Cookie"));
        }
        return c.getHeaderField("Location");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void webSignInAccountScreenAndLogout() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        // Robolectric makes a CookieManager for each test; the app's (static) HTTP client would keep an earlier one.
        Field client = NetworkUtils.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
        SpipeData spipe = SpipeData.getInstance();

        SSOActivity sso = start(SSOActivity.class, new Intent().putExtra("platform", "weibo"));
        Intent web = shadowOf(sso).getNextStartedActivityForResult().intent;
        WebOAuthActivity page = start(WebOAuthActivity.class, web);
        WebView webView = (WebView) page.findViewById(R.id.ss_webview);
        String login = shadowOf(webView).getLastLoadedUrl();
        assertEquals(null, browse(login));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, browse(login + "&screen_name=Ann"));
        shadowOf(sso).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(sso::isFinishing);
        assertTrue(spipe.isLoggedIn());
        assertEquals("Ann", spipe.getScreenName());

        SSOActivity facebook = start(SSOActivity.class, new Intent().putExtra("platform", "facebook"));
        waitFor(facebook::isFinishing);
        assertFalse(spipe.isPlatformBound("facebook"));

        AccountActivity account = start(AccountActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) account.findViewById(R.id.ss_accounts_container);
        Switch facebookSwitch = (Switch) rows.getChildAt(0).findViewById(R.id.connect_switch);
        assertFalse(facebookSwitch.isChecked());
        LoginManager.setNextResult(new LoginResult(new AccessToken("token", "42", new Date())));
        rows.getChildAt(0).performClick();
        SSOActivity bind = start(SSOActivity.class, shadowOf(account).getNextStartedActivity());
        waitFor(bind::isFinishing);
        assertTrue(facebookSwitch.isChecked());
        assertTrue(spipe.isPlatformBound("weibo"));

        rows.getChildAt(0).performClick();
        confirm();
        waitFor(() -> !PlatformItem.FACEBOOK.loggedIn);
        assertFalse(facebookSwitch.isChecked());

        account.findViewById(R.id.logout).performClick();
        confirm();
        waitFor(() -> !spipe.isLoggedIn());
        assertTrue(account.isFinishing());
        assertTrue(server.data.posted("sessions").isEmpty());
    }
}
