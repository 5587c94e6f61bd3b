package com.ss.android.application.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ad.AdManager2;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;
import com.ss.android.framework.upgrade.UpgradeFlowTest;

import java.io.File;
import java.time.Duration;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The stand-in's splash ad, then its launcher ad, show before main; the stream's commands are acked. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private NewsApiServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void splashAdThenLauncherAdFromTheServerShowBeforeMain() throws Exception {
        server = new NewsApiServer().start().install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdManager2 ads = AdManager2.getInstance(RuntimeEnvironment.getApplication());
        ads.tryRequestAds();
        UpgradeFlowTest.await(() -> ads.getCurrentSplashAd() != null);
        // the banner height asked for fits in the ad area
        NewsApiServer.Request adRequest = server.requests("/service/12/app_ad/").get(0);
        String[] area = adRequest.param("ad_area").split("x");
        assertTrue(Integer.parseInt(adRequest.param("bh")) < Integer.parseInt(area[1]));
        AppData.getInstance().setFirstLaunchDone(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // message 101 after 1 s
        ImageView view = splash.findViewById(R.id.splash_view);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap served = BitmapFactory.decodeFile("stubs/newsapi/image1.png"); // the ad's image_info url
        assertEquals(served.getWidth() + "x" + served.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        UpgradeFlowTest.await(() -> !server.data.posted("ad_tracks").isEmpty());
        assertEquals("show", server.data.posted("ad_tracks").get(0).getString("event"));
        // the stand-in's first splash ad has a malformed size ("abcx100"): it is passed over, the next one shows
        assertEquals("9001", server.data.posted("ad_tracks").get(0).getString("ad_id"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertNull(nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // display_time 3 s
        // then the launcher ad of the stand-in's bound app, whose start button goes on to main
        assertEquals("Listen to the harbour news", ((TextView) splash.findViewById(R.id.hint_text)).getText().toString());
        assertNull(nextActivity());
        splash.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    /** The next activity started, passing over the permission request. */
    static String nextActivity() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    /** The commands a stream answer carries are acked, and the article.js they announce is fetched. */
    @Test
    public void streamCommandsAreAckedAndArticleJsFetched() throws Exception {
        server = new NewsApiServer().start().install();
        // an ack thread left by an earlier test of this JVM serves that test's AppData: it ends first
        for (int i = 0; i < 150 && AppData.threadStarted.get(); i++) {
            Thread.sleep(100);
        }
        Application app = RuntimeEnvironment.getApplication();
        ArticleQueryTask.query(app, new FeedItem(0, "news_hot", false, 0, 0, 20, false, false, null, null));
        File js = new File(app.getFilesDir(), "article.js"); // kept once its md5 matches the command's
        UpgradeFlowTest.await(() -> server.data.posted("command_acks").size() == 2 && js.isFile());
        assertEquals("[{\"id\":7001}, {\"id\":7002}]", server.data.posted("command_acks").toString());
        assertEquals(1, server.requests("/static/article.js").size());
    }
}
