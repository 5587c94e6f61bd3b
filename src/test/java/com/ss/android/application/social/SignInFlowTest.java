/*
 * Drives the sign-in, account and logout screens against a local NewsApiServer, checking SpipeData
 * and the main screen's drawer header after each step. Activities are built by hand from the
 * intents their predecessors record. Results are passed back with receiveResult, the web page's
 * requests are made by browse, and dialogs are answered through confirm. waitFor steps the main
 * looper and sleeps so the app's network threads can finish. Each test calls serve first, and
 * stopServer shuts that server down afterwards.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.connection.NetworkUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screens as the program starts them (and the main screen's drawer header following
 * the account), against the news API stand-in: a web
 * sign-in, a cancelled Facebook sign-in, the account screen binding and unbinding Facebook, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private NewsApiServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Starts the news API stand-in. Robolectric makes a CookieManager for each test, so the app's
     * (static) HTTP client is dropped to be made again with this test's one.
     */
    static NewsApiServer serve() throws Exception {
        // A null receiver is used because the field is static.
        Field client = NetworkUtils.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
        return new NewsApiServer().start().install();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time and 20 ms of real sleep, so at least four seconds
        // of wall time pass when the condition never holds; the closing assert then fails the test
        // instead of letting it carry on.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The WebView's part: requests url with its cookies, keeps the ones set, returns the redirect. */
    static String browse(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With redirects not followed, the redirect's Location header is what comes back, which is
        // the URL the WebView would have moved to.
        c.setInstanceFollowRedirects(false);
        // The Cookie header has to be set before any header is read, because getHeaderField sends
        // the request, after which request properties can no longer be changed.
        if (CookieManager.getInstance().getCookie(url) != null) {
            c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        }
        if (c.getHeaderField("Set-Cookie") != null) {
            CookieManager.getInstance().setCookie(url, c.getHeaderField("Set-Cookie"));
        }
        // null when the server answers without a redirect.
        return c.getHeaderField("Location");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast throws.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void webSignInAccountScreenAndLogout() throws Exception {
        server = serve();
        SpipeData spipe = SpipeData.getInstance();
        Activity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // While signed out the header shows logout_layout; after sign-in login_layout shows
        // instead and logout_layout is gone.
        assertEquals(View.VISIBLE, header.findViewById(R.id.logout_layout).getVisibility());
        // The stand-in cancels: the SSO screen closes without a result or a message, still signed out.
        header.findViewById(R.id.facebook_btn).performClick();
        // The click only records the intent, and the test builds the SSO activity from it.
        SSOActivity facebook = start(SSOActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(facebook::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());
        assertEquals(View.VISIBLE, header.findViewById(R.id.logout_layout).getVisibility());

        LoginActivity login = start(LoginActivity.class, new Intent());
        ((ViewGroup) login.findViewById(R.id.platform_layout)).getChildAt(2).performClick();
        SSOActivity sso = start(SSOActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        Intent web = shadowOf(sso).getNextStartedActivityForResult().intent;
        WebOAuthActivity page = start(WebOAuthActivity.class, web);
        WebView webView = (WebView) page.findViewById(R.id.ss_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The first load stores the page's cookie and does not redirect.
        assertEquals(null, browse(url));
        // The second request, with that cookie and a screen name, gets a redirect whose target
        // goes to the WebViewClient as if the WebView had navigated there, and that ends the page
        // with a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, browse(url + "&screen_name=Ann"));
        // Robolectric does not return the result on its own, so the page's result code and intent
        // are handed to the SSO activity.
        shadowOf(sso).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(sso::isFinishing);
        assertTrue(spipe.isLoggedIn());
        assertEquals("Ann", spipe.getScreenName());
        // A successful sign-in also closes the login screen that started it.
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, header.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.logout_layout).getVisibility());
        assertEquals("Ann", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertFalse(spipe.isPlatformBound("facebook"));

        // the account has an e-mail address and an avatar, which the next answer carries
        server.data.posted("users").get(0).put("email_address", "ann@mail.example")
                .put("avatar_url", "http://i.api-host.example/image/0.png");
        AccountActivity account = start(AccountActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) account.findViewById(R.id.ss_accounts_container);
        Switch facebookSwitch = (Switch) rows.getChildAt(0).findViewById(R.id.connect_switch);
        assertFalse(facebookSwitch.isChecked());
        // The login result is set before the row tap that starts binding, and the switch turning
        // on shows the bind took hold.
        LoginManager.setNextResult(new LoginResult(new AccessToken("token", "42", new Date())));
        rows.getChildAt(0).performClick();
        SSOActivity bind = start(SSOActivity.class, shadowOf(account).getNextStartedActivity());
        waitFor(bind::isFinishing);
        assertTrue(facebookSwitch.isChecked());
        assertTrue(spipe.isPlatformBound("weibo"));
        assertEquals("ann@mail.example", ((TextView) account.findViewById(R.id.account_email_text)).getText().toString());

        // Tapping a bound row asks for confirmation, and after the positive button the static
        // PlatformItem.FACEBOOK flag is polled until it clears.
        rows.getChildAt(0).performClick();
        confirm();
        waitFor(() -> !PlatformItem.FACEBOOK.loggedIn);
        assertFalse(facebookSwitch.isChecked());

        account.findViewById(R.id.logout).performClick();
        confirm();
        waitFor(() -> !spipe.isLoggedIn());
        assertTrue(account.isFinishing());
        // Logout removes the session the server kept for the sign-in.
        assertTrue(server.data.posted("sessions").isEmpty());
        assertEquals(View.VISIBLE, header.findViewById(R.id.logout_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.login_layout).getVisibility());
        // signed out, the account's e-mail and avatar are gone
        assertEquals("", spipe.getNickname());
        assertEquals("", spipe.getAvatarUrl());
    }

    /** A session the server no longer knows signs the user out, with the expiry message. */
    @Test
    public void expiredSessionSignsOut() throws Exception {
        server = serve();
        SpipeData spipe = SpipeData.getInstance();
        LoginManager.setNextResult(new LoginResult(new AccessToken("token", "7", new Date())));
        // Building the SSO activity directly with a platform extra skips the login screen.
        SSOActivity sso = start(SSOActivity.class, new Intent().putExtra("platform", "facebook"));
        waitFor(sso::isFinishing);
        assertTrue(spipe.isPlatformBound("facebook"));

        // A one-element array lets the lambda store the message code it receives.
        int[] message = new int[1];
        spipe.addListener((success, msg) -> message[0] = msg);
        // Clearing the server's sessions makes the current one unknown, so refreshSession signs
        // the user out and reports the message checked below.
        server.data.posted("sessions").clear();
        spipe.refreshSession(sso);
        waitFor(() -> !spipe.isLoggedIn());
        assertEquals(R.string.ss_states_fail_session_expire, message[0]);
    }
}
